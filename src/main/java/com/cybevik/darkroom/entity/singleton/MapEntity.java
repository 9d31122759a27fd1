/*
 * Holds the game's single world map: a grid of Square objects, by default 51 by 51, plus the
 * player's centre square, sight radius, highest visited terrain index, a story value and counts of
 * occupied mines. getInstance(Context) loads a saved map through SerializableEntityLoadingFactory.
 * If no map comes back, it builds one with create, which lays terrain bands outward from the grid
 * centre and then calls recreateMap to scatter special types over those terrains. Moving the
 * player goes through setCenter, which marks the new square visited and reveals every square
 * within the sight radius. The no-argument getInstance only returns what the Context variant made,
 * so that one must run first.
 */
package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;
import com.cybevik.darkroom.entity.sprite.Square;
import com.cybevik.darkroom.entity.sprite.Tier;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * One object is kept in the static instance field; both constructors are private, so other code
 * reaches it only through getInstance.
 */
public class MapEntity extends SerializableEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed map[x][y], with x in 0..mapWidth-1 and y in 0..mapHeight-1; null until create runs
	 * on a new instance, and setCenter skips its visibility pass while it is null.
	 */
	Square[][] map;

	/**
	 * Compared in isNewTerrainVisible against the terrain index of the four squares next to the
	 * centre; only setHighestVisitedTerrain changes it.
	 */
	int highest_visited_terrain = 0;

	/**
	 * Euclidean radius in squares used by setCenter; with 1, only the four orthogonal neighbours
	 * fall inside, since a diagonal neighbour lies about 1.41 away.
	 */
	int sight_radius = 0;

	int mapWidth, mapHeight;

	/**
	 * Current position of the player; getCenter, eventHappen and isNewTerrainVisible read these,
	 * and after construction only setCenter changes them.
	 */
	int centerX, centerY;

	/**
	 * Static and shared; assigned only inside the synchronized getInstance(Context).
	 */
	private static MapEntity instance;

	/**
	 * Stays -1 until setEvent6Story stores a value.
	 */
	int current_event_6_story = -1;

	/**
	 * Keyed by tier type index in getOccupiedMine and addOccupiedMine: 3 copper, 7 iron, 10
	 * cirstal, 11 diamond.
	 */
	int occupied_copper_mine = 0;
	int occupied_iron_mine = 0;
	int occupied_cirstal_mine = 0;
	int occupied_diamond_mine = 0;

	/**
	 * Integer division puts the centre at 25, 25 and leaves sight_radius at 0; the grid itself is
	 * not built here, so create must follow before any square is read.
	 */
	private MapEntity() {
		mapWidth = 51;
		mapHeight = 51;
		centerX = mapWidth / 2;
		centerY = mapHeight / 2;
	}

	/**
	 * Works like the default constructor for any size but starts with sight_radius 1; for width 11
	 * the centre column is 11 / 2 = 5.
	 */
	private MapEntity(int width, int height) {
		mapWidth = width;
		mapHeight = height;
		centerX = width / 2;
		centerY = height / 2;
		sight_radius = 1;

	}

	public void setEvent6Story(int story) {
		current_event_6_story = story;
	}

	public int getEvent6Story() {
		return current_event_6_story;
	}

	public int getSight() {
		return sight_radius;
	}

	public int getWidth() {
		return mapWidth;
	}

	public int getHeight() {
		return mapHeight;
	}

	/**
	 * Any type index other than 3, 7, 10 or 11 yields 0, so an unknown type reads as nothing
	 * occupied.
	 */
	public int getOccupiedMine(int mine_type) {
		return mine_type == 3 ? occupied_copper_mine : mine_type == 7 ? occupied_iron_mine
				: mine_type == 10 ? occupied_cirstal_mine
						: mine_type == 11 ? occupied_diamond_mine : 0;
	}

	/**
	 * qty is added without checks, so a negative value lowers the count; type indices other than
	 * 3, 7, 10 and 11 change nothing.
	 */
	public void addOccupiedMine(int mine_type, int qty) {
		if (mine_type == 3) {
			occupied_copper_mine += qty;
		} else if (mine_type == 7) {
			occupied_iron_mine += qty;
		} else if (mine_type == 10) {
			occupied_cirstal_mine += qty;
		} else if (mine_type == 11) {
			occupied_diamond_mine += qty;
		}
	}

	/**
	 * Returns the shared map, loading or generating it on the first call; synchronized so two
	 * threads cannot both build a map and overwrite each other's instance.
	 */
	public static synchronized MapEntity getInstance(Context context) {
		if (instance == null) {
			try {
				// If this throws or returns null, instance stays null and the finally block below
				// builds a fresh map instead.
				instance = SerializableEntityLoadingFactory.loadMapEntity(context);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// No saved map could be loaded, so generate a new one.
				if (instance == null) {
					instance = new MapEntity();
					// Order matters: create must fill the grid before setCenter, which skips all
					// square updates while map is null, and setSight must come before setCenter so
					// the first reveal uses radius 1.
					instance.create(context);
					instance.setSight(1);
					// 26, 26 is the cell create turns into the home square, one step off the array
					// centre 25, 25.
					instance.setCenter(26, 26);
				}
			}
		}
		return instance;

	}

	/**
	 * Creates nothing: returns null until getInstance(Context) has run once.
	 */
	public static synchronized MapEntity getInstance() {
		return instance;

	}

	/**
	 * Looks only at the four orthogonal neighbours of the centre, not diagonals. Example: with
	 * highest_visited_terrain 2 and the square east of centre on terrain index 3 the result is
	 * true; with all four at 2 or lower it is false.
	 */
	public boolean isNewTerrainVisible() {
		boolean is_t_visible = false;
		// isWithinRange runs first so && stops before map is indexed outside the grid, for example
		// when the centre sits on column 0.
		if (isWithinRange(centerX - 1, centerY)
				&& map[centerX - 1][centerY].getTier().getTerrain()
						.getIndex() > highest_visited_terrain) {
			is_t_visible = true;
		}
		if (isWithinRange(centerX + 1, centerY)
				&& map[centerX + 1][centerY].getTier().getTerrain()
						.getIndex() > highest_visited_terrain) {
			is_t_visible = true;
		}
		if (isWithinRange(centerX, centerY - 1)
				&& map[centerX][centerY - 1].getTier().getTerrain()
						.getIndex() > highest_visited_terrain) {
			is_t_visible = true;
		}
		if (isWithinRange(centerX, centerY + 1)
				&& map[centerX][centerY + 1].getTier().getTerrain()
						.getIndex() > highest_visited_terrain) {
			is_t_visible = true;
		}
		return is_t_visible;
	}

	/**
	 * Bounds 0 and 50 are fixed to the default 51 by 51 size; they do not read mapWidth or
	 * mapHeight.
	 */
	private boolean isWithinRange(int x, int y) {
		boolean isInRange = true;
		if (x < 0 || x > 50 || y < 0 || y > 50)
			isInRange = false;
		return isInRange;
	}

	/**
	 * Set the center of the map to certain x and y.
	 * 
	 * @param centerX
	 * @param centerY
	 */
	public void setCenter(int centerX, int centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
		// Without a grid only the coordinates are stored; otherwise every square is revisited and
		// the centre square is marked visited, visible and centre.
		if (map != null)
			for (int i = 0; i < mapWidth; i++) {
				for (int j = 0; j < mapHeight; j++) {
					if (i == centerX && j == centerY) {
						map[i][j].setVisited(true);
						map[i][j].setVisible(true);
						map[i][j].setCenter(true);
					} else if (Math.sqrt((i - centerX) * (i - centerX)
							+ (j - centerY) * (j - centerY)) <= sight_radius) {
						// Distance is Euclidean: with sight_radius 2 the square two steps east
						// (distance 2) is in sight, but one east and two south (about 2.24) is
						// not.
						map[i][j].setVisible(true);
						map[i][j].setInsight(true);
						map[i][j].setCenter(false);
					} else {
						// visible is left untouched here, so a square stays revealed after it
						// leaves the sight radius; only the in-sight and centre flags are cleared.
						map[i][j].setInsight(false);
						map[i][j].setCenter(false);
					}
				}
			}
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	/**
	 * Takes effect at the next setCenter call; squares already revealed are not recomputed here.
	 */
	public void setSight(int sight_radius) {
		this.sight_radius = sight_radius;
	}

	/**
	 * Get the square by its absolute x and y. For example, for a 5*5 map, get
	 * the center square means to get the square 2, 2.
	 * 
	 * @param i
	 * @param j
	 * @return
	 */
	public Square getSquare(int i, int j) {
		// No bounds check: i or j outside the grid throws ArrayIndexOutOfBoundsException, and a
		// null map throws NullPointerException.
		return map[i][j];
	}

	/**
	 * Records the highest terrain index the player has visited.
	 * 
	 * @param terrain
	 */
	public void setHighestVisitedTerrain(int terrain) {
		highest_visited_terrain = terrain;
	}

	public int getHighestVisitedTerrain() {
		return highest_visited_terrain;
	}

	/**
	 * Builds the grid in three passes. First every cell gets a terrain-0 EMPTY tier, then each
	 * cell is overwritten with a tier chosen by its distance from the array centre. Finally
	 * recreateMap places features and everything except the home square is hidden. Each call
	 * replaces map entirely.
	 */
	public void create(Context context) {

		/* You must have an odd number of mapWidth */
		int numberOfTiers = 7;

		/* Initialize the map, clean everything */
		int radius = (int) Math.sqrt(((double) mapWidth / 2.0)
				* ((double) mapWidth / 2.0) + ((double) mapHeight / 2.0)
				* ((double) mapHeight / 2.0));
		// For 51 by 51 the radius above is (int) sqrt(25.5 * 25.5 * 2) = (int) sqrt(1300.5) =
		// (int) 36.06 = 36, so each terrain band spans 36 / 7 = 5 units of distance.
		int[] dimentions = { mapWidth, mapHeight };

		// Array.newInstance with these two lengths gives a rectangular Square[mapWidth][mapHeight]
		// filled with nulls.
		this.map = (Square[][]) Array.newInstance(Square.class, dimentions);

		// Placeholder pass; for an odd width the distance pass below writes every one of these
		// cells again.
		for (int i = 0; i < mapWidth; i++) {
			for (int j = 0; j < mapHeight; j++) {
				Tier current_tier = new Tier(Tier.TERRAIN.values()[0],
						Tier.TYPE.EMPTY);
				Square current_square = new Square(i, j, current_tier);
				map[i][j] = current_square;

			}
		}

		int number_of_cooper_mine = 0;
		int number_of_iron_mine = 0;
		int number_of_cristal_mine = 0;
		int number_of_diamond = 0;
		// Some branches below test counter <= 4, so each such branch can fire at most 5 times over
		// the whole map (counter values 0 through 4).
		int mine_limit = 4;

		// The terrain tier of a square depends on its distance from the center.
		for (int i = -mapWidth / 2; i <= mapWidth / 2; i++) {
			for (int j = -mapHeight / 2; j <= mapHeight / 2; j++) {
				// Distance is truncated to whole units: offset (3, 4) gives 5, offset (1, 1) gives
				// (int) 1.41 = 1.
				int dis = (int) Math.sqrt(i * i + j * j);
				Tier current_tier = new Tier(Tier.TERRAIN.values()[0],
						Tier.TYPE.EMPTY);

				// One draw picks the branch inside a band; further Math.random calls then split
				// that branch between two terrains.
				double chance = Math.random();
				// Band is dis / 5 for the default size; for example dis 12 gives band 2. dis
				// reaches 35 only at the four corner offsets (25, 25), giving band 7; any other
				// cell is at 34 or less, so case 7 covers only the corners, which become gates
				// further down.
				switch (dis / (radius / numberOfTiers)) {
				case 0:
					// dis - 5 * band is the distance into the band, and radius / numberOfTiers / 3
					// = 5 / 3 = 1, so the mixed branch runs when that remainder is 2, 3 or 4.
					// Example: dis 7 in band 1 has remainder 2 and is mixed, while dis 6 has
					// remainder 1 and takes the plain branch.
					if (dis - (radius / numberOfTiers) * 0 > (radius
							/ numberOfTiers / 3)) {

						// In band 0 only draws below 0.06 can give terrain 1: 30 percent of the
						// first 3 percent, and 70 percent of the next 3 percent while the copper
						// counter allows; everything else is terrain 0.
						if (chance < 0.03) {
							if (Math.random() > 0.3) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[0],
										Tier.TYPE.EMPTY);
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[1],
										Tier.TYPE.EMPTY);
							}

						} else if (chance < 0.06) {

							if (Math.random() > 0.7) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[0],
										Tier.TYPE.EMPTY);
							} else {
								// After this branch has given terrain 1 five times anywhere on the
								// map, it falls back to terrain 0.
								if (number_of_cooper_mine <= mine_limit) {
									current_tier = new Tier(
											Tier.TERRAIN.values()[1],
											Tier.TYPE.EMPTY);
									number_of_cooper_mine++;
								} else {
									current_tier = new Tier(
											Tier.TERRAIN.values()[0],
											Tier.TYPE.EMPTY);
								}

							}

						} else {
							if (Math.random() > 0.3) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[0],
										Tier.TYPE.EMPTY);
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[0],
										Tier.TYPE.EMPTY);
							}
						}

					} else {

						// The inner part of band 0 is terrain 0 whichever of the three branches
						// runs.
						if (chance < 0.03) {
							current_tier = new Tier(Tier.TERRAIN.values()[0],
									Tier.TYPE.EMPTY);

						} else if (chance < 0.08) {
							current_tier = new Tier(Tier.TERRAIN.values()[0],
									Tier.TYPE.EMPTY);
						} else {
							current_tier = new Tier(Tier.TERRAIN.values()[0],
									Tier.TYPE.EMPTY);
						}

					}
					break;
				case 1:
					// The outer part of band 1 mixes terrain 1 and 2: 70 percent terrain 1 for
					// draws below 0.08, 60 percent for the rest.
					if (dis - (radius / numberOfTiers) * 1 > (radius
							/ numberOfTiers / 3)) {
						if (chance < 0.03) {
							if (Math.random() > 0.3) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[1],
										Tier.TYPE.EMPTY);

							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[2],
										Tier.TYPE.EMPTY);
							}

						} else if (chance < 0.08) {
							if (Math.random() > 0.3) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[1],
										Tier.TYPE.EMPTY);
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[2],
										Tier.TYPE.EMPTY);
							}

						} else {
							if (Math.random() > 0.4) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[1],
										Tier.TYPE.EMPTY);
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[2],
										Tier.TYPE.EMPTY);
							}
						}

					} else {

						// The inner part of band 1 is terrain 1 whichever branch runs.
						if (chance < 0.03) {
							current_tier = new Tier(Tier.TERRAIN.values()[1],
									Tier.TYPE.EMPTY);

						} else if (chance < 0.08) {
							current_tier = new Tier(Tier.TERRAIN.values()[1],
									Tier.TYPE.EMPTY);
						} else if (chance < 0.11) {
							current_tier = new Tier(Tier.TERRAIN.values()[1],
									Tier.TYPE.EMPTY);
						} else {
							current_tier = new Tier(Tier.TERRAIN.values()[1],
									Tier.TYPE.EMPTY);
						}

					}
					break;
				case 2:
					// Same pattern one band out: terrain 2 mixed with terrain 3 in the outer part,
					// terrain 2 alone in the inner part.
					if (dis - (radius / numberOfTiers) * 2 > (radius
							/ numberOfTiers / 3)) {
						if (chance < 0.03) {
							if (Math.random() > 0.3) {
								// Both arms give terrain 2 here; the iron counter only counts how
								// often the first arm ran.
								if (number_of_iron_mine <= mine_limit) {
									current_tier = new Tier(
											Tier.TERRAIN.values()[2],
											Tier.TYPE.EMPTY);
									number_of_iron_mine++;
								} else {
									current_tier = new Tier(
											Tier.TERRAIN.values()[2],
											Tier.TYPE.EMPTY);
								}

							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[3],
										Tier.TYPE.EMPTY);
							}

						} else if (chance < 0.08) {
							if (Math.random() > 0.3) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[2],
										Tier.TYPE.EMPTY);
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[3],
										Tier.TYPE.EMPTY);
							}

						} else {
							if (Math.random() > 0.4) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[2],
										Tier.TYPE.EMPTY);
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[3],
										Tier.TYPE.EMPTY);
							}
						}

					} else {

						if (chance < 0.03) {
							current_tier = new Tier(Tier.TERRAIN.values()[2],
									Tier.TYPE.EMPTY);

						} else if (chance < 0.08) {
							current_tier = new Tier(Tier.TERRAIN.values()[2],
									Tier.TYPE.EMPTY);
						} else if (chance < 0.11) {
							current_tier = new Tier(Tier.TERRAIN.values()[2],
									Tier.TYPE.EMPTY);
						} else {
							current_tier = new Tier(Tier.TERRAIN.values()[2],
									Tier.TYPE.EMPTY);
						}

					}
					break;
				case 3:
					// The outer part of band 3 stays terrain 3 for draws below 0.08; otherwise it
					// is 60 percent terrain 3 and 40 percent terrain 4. Every counter branch in
					// this case gives terrain 3.
					if (dis - (radius / numberOfTiers) * 3 > (radius
							/ numberOfTiers / 3)) {
						if (chance < 0.03) {
							if (Math.random() > 0.3) {

								current_tier = new Tier(
										Tier.TERRAIN.values()[3],
										Tier.TYPE.EMPTY);

							} else {

								if (number_of_diamond <= mine_limit) {
									current_tier = new Tier(
											Tier.TERRAIN.values()[3],
											Tier.TYPE.EMPTY);
									number_of_diamond++;
								} else {
									current_tier = new Tier(
											Tier.TERRAIN.values()[3],
											Tier.TYPE.EMPTY);
								}
							}

						} else if (chance < 0.08) {

							if (Math.random() > 0.3) {
								if (number_of_cristal_mine <= mine_limit) {
									current_tier = new Tier(
											Tier.TERRAIN.values()[3],
											Tier.TYPE.EMPTY);
									number_of_cristal_mine++;
								} else {
									current_tier = new Tier(
											Tier.TERRAIN.values()[3],
											Tier.TYPE.EMPTY);
								}
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[3],
										Tier.TYPE.EMPTY);
							}

						} else {
							if (Math.random() > 0.4) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[3],
										Tier.TYPE.EMPTY);
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[4],
										Tier.TYPE.EMPTY);
							}
						}

					} else {

						// The inner part of band 3 is terrain 3 whichever branch runs, including
						// the counted one.
						if (chance < 0.03) {
							current_tier = new Tier(Tier.TERRAIN.values()[3],
									Tier.TYPE.EMPTY);

						} else if (chance < 0.08) {
							current_tier = new Tier(Tier.TERRAIN.values()[3],
									Tier.TYPE.EMPTY);
						} else if (chance < 0.13) {
							if (number_of_cristal_mine <= mine_limit) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[3],
										Tier.TYPE.EMPTY);
								number_of_cristal_mine++;
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[3],
										Tier.TYPE.EMPTY);
							}
						} else {
							current_tier = new Tier(Tier.TERRAIN.values()[3],
									Tier.TYPE.EMPTY);
						}

					}
					break;
				case 4:
					// The outer part of band 4 mixes terrain 4 and 5 with the same 70, 70 and 60
					// percent weights as band 1.
					if (dis - (radius / numberOfTiers) * 4 > (radius
							/ numberOfTiers / 3)) {
						if (chance < 0.03) {
							if (Math.random() > 0.3) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[4],
										Tier.TYPE.EMPTY);

							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[5],
										Tier.TYPE.EMPTY);
							}

						} else if (chance < 0.08) {
							if (Math.random() > 0.3) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[4],
										Tier.TYPE.EMPTY);
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[5],
										Tier.TYPE.EMPTY);
							}

						} else {
							if (Math.random() > 0.4) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[4],
										Tier.TYPE.EMPTY);
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[5],
										Tier.TYPE.EMPTY);
							}
						}

					} else {

						// The inner part of band 4 is terrain 4 whichever branch runs.
						if (chance < 0.03) {
							if (number_of_diamond <= mine_limit) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[4],
										Tier.TYPE.EMPTY);
								number_of_diamond++;
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[4],
										Tier.TYPE.EMPTY);
							}
						} else if (chance < 0.08) {
							current_tier = new Tier(Tier.TERRAIN.values()[4],
									Tier.TYPE.EMPTY);
						} else if (chance < 0.12) {
							current_tier = new Tier(Tier.TERRAIN.values()[4],
									Tier.TYPE.EMPTY);
						} else {
							current_tier = new Tier(Tier.TERRAIN.values()[4],
									Tier.TYPE.EMPTY);
						}

					}
					break;
				case 5:
					// The outer part of band 5 mixes terrain 5 and 6 with the same weights; the
					// inner part is terrain 5.
					if (dis - (radius / numberOfTiers) * 5 > (radius
							/ numberOfTiers / 3)) {
						if (chance < 0.03) {
							if (Math.random() > 0.3) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[5],
										Tier.TYPE.EMPTY);

							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[6],
										Tier.TYPE.EMPTY);
							}

						} else if (chance < 0.08) {
							if (Math.random() > 0.3) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[5],
										Tier.TYPE.EMPTY);
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[6],
										Tier.TYPE.EMPTY);
							}

						} else {
							if (Math.random() > 0.4) {
								current_tier = new Tier(
										Tier.TERRAIN.values()[5],
										Tier.TYPE.EMPTY);
							} else {
								current_tier = new Tier(
										Tier.TERRAIN.values()[6],
										Tier.TYPE.EMPTY);
							}
						}

					} else {
						current_tier = new Tier(Tier.TERRAIN.values()[5],
								Tier.TYPE.EMPTY);
					}
					break;
				// Bands 6 and 7 are always terrain 6, the outermost terrain.
				case 6:
					current_tier = new Tier(Tier.TERRAIN.values()[6],
							Tier.TYPE.EMPTY);
					break;
				case 7:
					current_tier = new Tier(Tier.TERRAIN.values()[6],
							Tier.TYPE.EMPTY);
					break;

				// Not reached for the default size, since dis / 5 tops out at 7; a cell landing
				// here keeps the terrain-0 tier made at the top of the loop.
				default:
					break;
				}

				// Create center
				if (mapWidth / 2 + i == 26 && -j + mapHeight / 2 == 26) {
					// Offset i = 1, j = -1 maps to cell (26, 26), which getInstance and the
					// visibility pass below treat as the starting square.
					current_tier = new Tier(Tier.TERRAIN.values()[0],
							Tier.TYPE.HOME);
				}
				// Array x is mapWidth / 2 + i and y is mapHeight / 2 - j, so positive j moves
				// toward smaller y. Example: offset (-25, 25) lands in map[0][0].
				Square current_square = new Square(mapWidth / 2 + i, -j
						+ mapHeight / 2, current_tier);
				// Only a tier whose type index is 15 is coloured blue here; every tier built above
				// is EMPTY apart from the home one.
				if (current_tier.getType().getIndex() == 15)
					current_square.setTextColor(context.getResources()
							.getColor(R.color.blue));

				// Repeats the home-cell test now that the Square exists, so its text can be
				// styled.
				if (mapWidth / 2 + i == 26 && -j + mapHeight / 2 == 26) {
					current_square.setTextBold(true);
					current_square.setTextColor(context.getResources()
							.getColor(R.color.green));
				}

				// Gates at the four corners.
				if ((mapWidth / 2 + i == 0 && -j + mapHeight / 2 == 0)
						|| (mapWidth / 2 + i == 0 && -j + mapHeight / 2 == mapHeight - 1)
						|| (mapWidth / 2 + i == mapWidth - 1 && -j + mapHeight / 2 == 0)
						|| (mapWidth / 2 + i == mapWidth - 1 && -j + mapHeight / 2 == mapHeight - 1)) {
					// A fresh Square replaces the one just built, so any colour set above is
					// dropped; the gate tier uses terrain 6.
					current_square = new Square(mapWidth / 2 + i, -j
							+ mapHeight / 2, new Tier(
							Tier.TERRAIN.values()[6], Tier.TYPE.GATE));
					current_square.setTextColor(context.getResources()
							.getColor(R.color.purple));

				}

				// Writes the final Square for this cell, replacing the placeholder from the first
				// pass.
				map[mapWidth / 2 + i][-j + mapHeight / 2] = current_square;

			}
		}

		// Features are placed only after every cell holds its final terrain, because recreateMap
		// groups squares by terrain index.
		recreateMap(context);

		// Initially, only the home square is visible.
		for (int i = 0; i < mapWidth; i++) {
			for (int j = 0; j < mapHeight; j++) {
				// Hard-coded to 26, 26 rather than centerX and centerY; getInstance then calls
				// setCenter to reveal the neighbours within sight.
				if (i == 26 && j == 26)
					map[i][j].setVisible(true);
				else
					map[i][j].setVisible(false);
			}
		}

	}

	/**
	 * Scatters fixed numbers of special types over the existing terrain. Squares are first grouped
	 * by terrain index into lists of packed positions. Each feature loop then draws random entries
	 * from one list and converts a square only if its type index is 36, retrying until its quota
	 * is met. Tiers are changed in place through getTier().setType, so the same Square objects
	 * stay in the map.
	 */
	public void recreateMap(Context context) {
		ArrayList<Integer> terrain_0 = new ArrayList<Integer>();
		ArrayList<Integer> terrain_1 = new ArrayList<Integer>();
		ArrayList<Integer> terrain_2 = new ArrayList<Integer>();
		ArrayList<Integer> terrain_3 = new ArrayList<Integer>();
		ArrayList<Integer> terrain_4 = new ArrayList<Integer>();
		ArrayList<Integer> terrain_5 = new ArrayList<Integer>();
		ArrayList<Integer> terrain_6 = new ArrayList<Integer>();
		ArrayList<Integer> terrain_all = new ArrayList<Integer>();

		int x, y;
		int index;
		for (int i = 0; i < mapWidth; i++) {
			for (int j = 0; j < mapHeight; j++) {

				// Position is packed as mapHeight * i + j and unpacked below with / and %.
				// Example: (3, 7) becomes 51 * 3 + 7 = 160, and 160 / 51 = 3, 160 % 51 = 7.
				// terrain_all takes every square regardless of terrain.
				terrain_all.add(mapHeight * i + j);

				switch (map[i][j].getTier().getTerrain().getIndex()) {
				case 0: {
					// Terrain-0 squares more than 18 steps from column 26 or row 26 are left out,
					// so terrain-0 features stay inside the 37 by 37 box from 8 to 44 on each
					// axis.
					if (Math.abs(i - 26) > 18 || Math.abs(j - 26) > 18 )
						;
					else
						terrain_0.add(mapHeight * i + j);
					break;
				}
				case 1: {
					terrain_1.add(mapHeight * i + j);
					break;
				}
				case 2: {
					terrain_2.add(mapHeight * i + j);
					break;
				}

				case 3: {
					terrain_3.add(mapHeight * i + j);
					break;
				}

				case 4: {
					terrain_4.add(mapHeight * i + j);
					break;
				}

				case 5: {
					terrain_5.add(mapHeight * i + j);
					break;
				}

				case 6: {
					terrain_6.add(mapHeight * i + j);
					break;
				}
				// Terrain indices above 6 go into no list except terrain_all.
				default:
					break;
				}
			}
		}

		// Each feature keeps picking random squares of the terrain until the
		// wanted number of squares with type index 36 has been converted.

		/* Create 2 copper mine. */
		int number_of_copper_1 = 0;
		// Each loop like this needs its list non-empty and holding at least as many type-36
		// squares as its quota. On an empty list get throws, and with too few candidates the loop
		// keeps drawing.
		while (number_of_copper_1 < 2) {
			index = terrain_1.get((int) (Math.random() * (terrain_1.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			// Only squares whose type index is 36 are taken, so a square converted by an earlier
			// loop is passed over by later ones as long as its new type index differs.
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.COPER_MINE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.red));
				// Copper mines, the tower and iron mines also get a resource value of 20; the
				// other features set none.
				map[x][y].setResource(20);
				number_of_copper_1++;
			}
		}

		/* Create 3 copper mine. */
		int number_of_copper_2 = 0;
		// Copper mines come from terrain 1 and terrain 2, five in total.
		while (number_of_copper_2 < 3) {
			index = terrain_2.get((int) (Math.random() * (terrain_2.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.COPER_MINE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.red));
				map[x][y].setResource(20);
				number_of_copper_2++;
			}
		}
		
		/* Create 1 tower. */
		int number_of_tower = 0;
		while (number_of_tower < 1) {
			index = terrain_2.get((int) (Math.random() * (terrain_2.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.TOWER);
				map[x][y].setTextColor(context.getResources().getColor(R.color.orangered));
				map[x][y].setResource(20);
				number_of_tower++;
			}
		}
		

		/* Create 2 iron mine. */
		int number_of_iron_1 = 0;
		while (number_of_iron_1 < 2) {
			index = terrain_2.get((int) (Math.random() * (terrain_2.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.IRON_MINE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.red));
				map[x][y].setResource(20);
				number_of_iron_1++;
			}
		}

		/* Create 3 iron mine. */
		int number_of_iron_2 = 0;
		// Iron mines total five: two on terrain 2 above and three on terrain 3 here.
		while (number_of_iron_2 < 3) {
			index = terrain_3.get((int) (Math.random() * (terrain_3.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.IRON_MINE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.red));
				map[x][y].setResource(20);
				number_of_iron_2++;
			}
		}

		/* Create 5 mountain top. */
		int number_of_mountain = 0;
		while (number_of_mountain < 5) {
			index = terrain_3.get((int) (Math.random() * (terrain_3.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.MOUTAIN_TOP);
				map[x][y].setTextColor(context.getResources().getColor(R.color.green));
				number_of_mountain++;
			}
		}

		/* Create 2 cristal cave. */
		int number_of_cristal_1 = 0;
		while (number_of_cristal_1 < 2) {
			index = terrain_3.get((int) (Math.random() * (terrain_3.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.CRISTAL_CAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.red));
				number_of_cristal_1++;
			}
		}

		/* Create 4 cristal cave. */
		int number_of_cristal_2 = 0;
		// Cristal caves total six: two on terrain 3 above and four on terrain 4 here.
		while (number_of_cristal_2 < 4) {
			index = terrain_4.get((int) (Math.random() * (terrain_4.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.CRISTAL_CAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.red));
				number_of_cristal_2++;
			}
		}

		/* Create 2 diamond cave. */
		int number_of_diamond_1 = 0;
		while (number_of_diamond_1 < 2) {
			index = terrain_4.get((int) (Math.random() * (terrain_4.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.DIAMOND_CAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.red));
				number_of_diamond_1++;
			}
		}

		/* Create 3 diamond cave. */
		int number_of_diamond_2 = 0;
		// Diamond caves total five: two on terrain 4 above and three on terrain 5 here.
		while (number_of_diamond_2 < 3) {
			index = terrain_5.get((int) (Math.random() * (terrain_5.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.DIAMOND_CAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.red));
				number_of_diamond_2++;
			}
		}

		/* Create 1 statue */
		int number_of_statue = 0;
		while (number_of_statue < 1) {
			index = terrain_4.get((int) (Math.random() * (terrain_4.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.STATUE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.dark_gold));
				number_of_statue++;
			}
		}

		/* Create 4 sand cave. */
		int number_of_sand = 0;
		while (number_of_sand < 4) {
			index = terrain_4.get((int) (Math.random() * (terrain_4.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.SAND_CAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.yellow));
				number_of_sand++;
			}
		}

		/* Create 5 tree cave. */
		int number_of_trees = 0;
		while (number_of_trees < 5) {
			index = terrain_3.get((int) (Math.random() * (terrain_3.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.TREE_CAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.dark_green));
				number_of_trees++;
			}
		}

		/* Create 5 treasure. */
		int number_of_treasure = 0;
		// Treasure is drawn only from terrain 6, the outermost band.
		while (number_of_treasure < 5) {
			index = terrain_6.get((int) (Math.random() * (terrain_6.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);

			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.TREASURE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.yellow));
				number_of_treasure++;
			}
		}

		/* Create 2 water cave. */
		int number_of_water_cave_2 = 0;
		// Water caves are placed two per terrain from 2 through 6, ten in all.
		while (number_of_water_cave_2 < 2) {
			index = terrain_2.get((int) (Math.random() * (terrain_2.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.WATER_CAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.blue));
				number_of_water_cave_2++;
			}
		}

		/* Create 2 water cave. */
		int number_of_water_cave_3 = 0;
		while (number_of_water_cave_3 < 2) {
			index = terrain_3.get((int) (Math.random() * (terrain_3.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.WATER_CAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.blue));
				number_of_water_cave_3++;
			}
		}

		/* Create 2 water cave. */
		int number_of_water_cave_4 = 0;
		while (number_of_water_cave_4 < 2) {
			index = terrain_4.get((int) (Math.random() * (terrain_4.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.WATER_CAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.blue));
				number_of_water_cave_4++;
			}
		}

		/* Create 2 water cave. */
		int number_of_water_cave_5 = 0;
		while (number_of_water_cave_5 < 2) {
			index = terrain_5.get((int) (Math.random() * (terrain_5.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.WATER_CAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.blue));
				number_of_water_cave_5++;
			}
		}

		/* Create 2 water cave. */
		int number_of_water_cave_6 = 0;
		while (number_of_water_cave_6 < 2) {
			index = terrain_6.get((int) (Math.random() * (terrain_6.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.WATER_CAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.blue));
				number_of_water_cave_6++;
			}
		}

		/* Create 8 bonker. */
		int number_of_bonker = 0;
		// Terrain 4 also supplies cristal caves, diamond caves, the statue, sand caves and water
		// caves. Counting these eight, its list must hold 4 + 2 + 1 + 4 + 2 + 8 = 21 type-36
		// squares for every loop to finish.
		while (number_of_bonker < 8) {
			index = terrain_4.get((int) (Math.random() * (terrain_4.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.BONKER);
				map[x][y].setTextColor(context.getResources().getColor(R.color.bonker_color));
				number_of_bonker++;
			}
		}

		/* Create 2 stone cave. */
		int number_of_stone_cave_0 = 0;
		// No text colour is set for stone caves, broken houses or stone houses.
		while (number_of_stone_cave_0 < 2) {
			// terrain_0 holds only the squares inside the box around home kept by the filter
			// above.
			index = terrain_0.get((int) (Math.random() * (terrain_0.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.STONE_CAVE);
				number_of_stone_cave_0++;
			}
		}

		/* Create 3 stone cave. */
		int number_of_stone_cave_2 = 0;
		while (number_of_stone_cave_2 < 3) {
			index = terrain_2.get((int) (Math.random() * (terrain_2.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.STONE_CAVE);
				number_of_stone_cave_2++;
			}
		}

		/* Create 1 broken house. */
		int number_of_broken_house_0 = 0;
		while (number_of_broken_house_0 < 1) {
			index = terrain_0.get((int) (Math.random() * (terrain_0.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.BROKEN_HOUSE);
				number_of_broken_house_0++;
			}
		}

		/* Create 3 broken house. */
		int number_of_broken_house_2 = 0;
		while (number_of_broken_house_2 < 3) {
			index = terrain_2.get((int) (Math.random() * (terrain_2.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.BROKEN_HOUSE);
				number_of_broken_house_2++;
			}
		}

		/* Create 5 stone house. */
		int number_of_stone_house_0 = 0;
		while (number_of_stone_house_0 < 5) {
			index = terrain_3.get((int) (Math.random() * (terrain_3.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.STONE_HOUSE);
				number_of_stone_house_0++;
			}
		}

		/* Create 5 mud. */
		int number_of_mud = 0;
		while (number_of_mud < 5) {
			index = terrain_3.get((int) (Math.random() * (terrain_3.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.MUD);
				map[x][y].setTextColor(context.getResources().getColor(R.color.yellow));
				number_of_mud++;
			}

		}

		/* Create 10 graves. */
		int number_of_grave = 0;
		// Graves draw from terrain_all, so they can land on any terrain that still has a type-36
		// square.
		while (number_of_grave < 10) {
			index = terrain_all.get((int) (Math.random() * (terrain_all.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.GRAVE);
				map[x][y].setTextColor(context.getResources().getColor(R.color.dark_gold));
				number_of_grave++;
			}
		}

		/* Create 1 wood. */
		int number_of_wood = 0;
		while (number_of_wood < 1) {
			// Like the other terrain-0 features, the wood stays within 18 steps of home on each
			// axis.
			index = terrain_0.get((int) (Math.random() * (terrain_0.size() - 1)));
			x = index / (mapHeight);
			y = index % (mapHeight);
			if (map[x][y].getTier().getType().getIndex() == 36) {
				map[x][y].getTier().setType(Tier.TYPE.WOOD);
				map[x][y].setTextColor(context.getResources().getColor(R.color.purple));
				number_of_wood++;
			}
		}

	}

	/**
	 * Throws if map is null or the centre lies outside the grid, as getSquare does no checks.
	 */
	public Square getCenter() {
		return getSquare(centerX, centerY);
	}

	/**
	 * Reports the centre square's visited flag. setCenter sets that flag on the square it centres
	 * on, so any square centred on at least once reports true from then on.
	 */
	public boolean eventHappen() {
		if (getCenter().isVisited())
			return true;
		else
			return false;

	}

	/**
	 * Checks only the four orthogonal neighbours of (x, y), not (x, y) itself. Each bound test
	 * runs before getSquare, so an edge square such as x = 0 skips its missing west neighbour.
	 * Bounds 0 and 50 follow the default size, and x and y must themselves lie inside the grid.
	 */
	public boolean neighbourContainsType(int x, int y, int type_index) {

		return ((x - 1 >= 0 && getSquare(x - 1, y).getTier().getType().getIndex() == type_index)
				|| (x + 1 <= 50 && getSquare(x + 1, y).getTier().getType().getIndex() == type_index)
				|| (y - 1 >= 0 && getSquare(x, y - 1).getTier().getType().getIndex() == type_index) || (y + 1 <= 50 && getSquare(
				x, y + 1).getTier().getType().getIndex() == type_index));

	}

}
