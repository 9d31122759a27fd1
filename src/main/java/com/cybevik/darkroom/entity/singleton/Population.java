/*
 * Keeps one process-wide population of Worker objects, each tagged with a job ID, and tallies how
 * many hold each job. Workers are added or removed at the end of the list, and the add and minus
 * job methods retag them between idle and a job by scanning the list from the front. The per-job
 * counters and population are caches that only count() refreshes, so the getters and the add-job
 * guards see the state as of the last count() or isFull() call. The saved population is restored
 * through the Context overload of getInstance, and work() calls doMyJob on every worker.
 */
package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;
import com.cybevik.darkroom.entity.sprite.Worker;

import java.io.IOException;
import java.util.ArrayList;

public class Population extends SerializableEntity {
	
	private static final	long			serialVersionUID		= 1L;
	
	/**
	 * Shared singleton. Because it is static it is not part of the serialized state, so
	 * getInstance(Context) stores the loaded object here.
	 */
	private static	Population	instance				= null;
	
	/**
	 * Source of truth for the population, with one entry per person and the job held in each
	 * Worker's ID. The int fields below are derived from it by count().
	 */
	private	ArrayList<Worker>	workers = new ArrayList<Worker>();
	private	int					population 			= 0;
	private int 				woodWorker 			= 0;
	private	int					meatWorker 			= 0;
	private	int					leatherWorker 		= 0;
	private	int					copperWorker 		= 0;
	private	int					ironWorker 			= 0;
	private	int					cristalWorker 		= 0;
	private	int					diamondWorker 		= 0;
	private	int					hunter 				= 0;
	private	int					idleWorker 			= 0;
	/**
	 * Cap compared against population in isFull. It starts at 1 and changes only through
	 * setPopulationUpperLimit.
	 */
	private int					population_upper_limit 		= 1;
	
	
	/**
	 * Loads the saved population on first use. A ClassNotFoundException or IOException is printed
	 * and swallowed, and the finally block falls back to an empty Population if loading failed or
	 * returned null, so the method never returns null. Once any instance exists, later calls
	 * return it without loading again.
	 */
	public static synchronized Population getInstance(Context ct)
	{
		if (instance == null) {
			try {
				instance = SerializableEntityLoadingFactory.loadPopulation(ct);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (instance == null) {
					instance = new Population();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Creates an empty instance without reading saved data. If this runs before
	 * getInstance(Context), the saved population is never loaded, because that overload loads only
	 * while instance is null.
	 */
	public static synchronized Population getInstance() {
		if (instance == null) {
			instance = new Population();
		}
		return instance;
	}
	

	/**
	 * Cached size of workers as of the last count(). addPopulation and minusPopulation do not
	 * update it.
	 */
	public synchronized int getPopulation() {
		return population;
	}
	
	/**
	 * Appends num new idle workers, and zero or a negative num adds none. The counters stay stale
	 * until count() runs.
	 */
	public synchronized void addPopulation(int num) {
		while (num > 0)
		{
			num -= 1 ;
			workers.add(new Worker(Worker.ID_IDLE));
		}
		
			
	}
	
	/**
	 * Drops num workers from the end of the list regardless of their job. If num exceeds the list
	 * size, the loop reaches remove(-1) and ArrayList throws IndexOutOfBoundsException after the
	 * earlier removals have already taken effect.
	 */
	public synchronized void minusPopulation(int num) {
		while (num > 0)
		{
			num -= 1 ;
			workers.remove(workers.size() - 1);
		}
	}
	
	/**
	 * Retags up to num idle workers as wood workers, earliest in the list first. The guard reads
	 * idleWorker from the last count(), and when that is too small nothing changes. With
	 * idleWorker 3, num 5 leaves the list as it is, while num 2 converts the first two idle
	 * workers. The other add methods below repeat this pattern with their own job IDs.
	 */
	public synchronized void addWoodWorker(int num)
	{
		if (idleWorker >= num) {
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_IDLE) {
					workers.get(i).setID(Worker.ID_WOOD);
					counter += 1;
				}
				
			}
		}
	}
	
	/**
	 * Turns the first num wood workers back to idle. If fewer exist, all of them are converted and
	 * the rest of num is ignored. The other minus methods follow this pattern for their own job
	 * ID.
	 */
	public synchronized void minusWoodWorker(int num)
	{
		
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_WOOD) {
					workers.get(i).setID(Worker.ID_IDLE);
					counter += 1;
				}
				
			}
		
	}
	
	/**
	 * Meat jobs use Worker.ID_BACON, which count() tallies into meatWorker.
	 */
	public synchronized void addMeatWorker(int num)
	{
		if (idleWorker >= num) {
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_IDLE) {
					workers.get(i).setID(Worker.ID_BACON);
					counter += 1;
				}
				
			}
		}
	}
	
	public synchronized void minusMeatWorker(int num)
	{
		
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_BACON) {
					workers.get(i).setID(Worker.ID_IDLE);
					counter += 1;
				}
				
			}
		
	}
	
	public synchronized void addLeatherWorker(int num)
	{
		if (idleWorker >= num) {
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_IDLE) {
					workers.get(i).setID(Worker.ID_LEATHER);
					counter += 1;
				}
			}
		}
	}
	
	public synchronized void minusLeatherWorker(int num)
	{
		
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_LEATHER) {
					workers.get(i).setID(Worker.ID_IDLE);
					counter += 1;
				}
				
			}
		
	}
	
	public synchronized void addHunter(int num)
	{
		if (idleWorker >= num) {
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_IDLE) {
					workers.get(i).setID(Worker.ID_HUNTER);
					counter += 1;
				}
				
			}
		}
	}
	
	public synchronized void minusHunter(int num)
	{
		
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_HUNTER) {
					workers.get(i).setID(Worker.ID_IDLE);
					counter += 1;
				}
				
			}
		
	}
	
	public synchronized void addCopperWorker(int num)
	{
		if (idleWorker >= num) {
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_IDLE) {
					workers.get(i).setID(Worker.ID_COPPER);
					counter += 1;
				}
				
			}
		}
	}
	
	public synchronized void minusCopperWorker(int num)
	{
		
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_COPPER) {
					workers.get(i).setID(Worker.ID_IDLE);
					counter += 1;
				}
				
			}
		
	}
	
	public synchronized void addIronWorker(int num)
	{
		if (idleWorker >= num) {
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_IDLE) {
					workers.get(i).setID(Worker.ID_IRON);
					counter += 1;
				}
				
			}
		}
	}
	
	public synchronized void minusIronWorker(int num)
	{
		
			
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_IRON) {
					workers.get(i).setID(Worker.ID_IDLE);
					counter += 1;
				}
				
			}
		
	}
	
	public synchronized void addCristalWorker(int num)
	{
		if (idleWorker >= num) {
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_IDLE) {
					workers.get(i).setID(Worker.ID_CRISTAL);
					counter += 1;
				}
				
			}
		}
	}
	
	public synchronized void minusCristalWorker(int num)
	{
		
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_CRISTAL) {
					workers.get(i).setID(Worker.ID_IDLE);
					counter += 1;
				}
				
			}
		
	}
	
	public synchronized void addDiamondWorker(int num)
	{
		if (idleWorker >= num) {
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_IDLE) {
					workers.get(i).setID(Worker.ID_DIAMOND);
					counter += 1;
				}
				
			}
		}
	}
	
	public synchronized void minusDiamondWorker(int num)
	{
		
			int counter = 0 ;
			for (int i =0; i < workers.size() && counter < num; ++i)
			{
				if (workers.get(i).getID() == Worker.ID_DIAMOND) {
					workers.get(i).setID(Worker.ID_IDLE);
					counter += 1;
				}
				
			}
		
	}
	
	public synchronized int getWoodWorker() {
		return woodWorker;
	}
	
	public synchronized int getMeatWorker() {
		return meatWorker;
	}
	
	public synchronized int getLeatherWorker() {
		return leatherWorker;
	}
	
	public synchronized int getIdleWorker() {
		return idleWorker;
	}
	
	public synchronized int getHunter() {
		return hunter;
	}
	
	public synchronized int getCopperWorker() {
		return copperWorker;
	}
	
	public synchronized int getCristalWorker() {
		return cristalWorker;
	}
	
	public synchronized int getIronWorker() {
		return ironWorker;
	}
	
	public synchronized int getDiamondWorker() {
		return diamondWorker;
	}
	
	/**
	 * Unlike the other accessors, the upper-limit getter and setter are not synchronized.
	 */
	public int getPopulationUpperLimit() {
		return population_upper_limit;
	}
	
	public void setPopulationUpperLimit(int amount) {
		population_upper_limit = amount;
	}
  
	private Population() { 
		
		
	

	}
	
	/**
	 * Calls doMyJob on every worker in list order and holds the lock for the whole pass.
	 */
	public synchronized void work(PlayerSupply ps)
	{
		for (Worker w : workers)
		{
			w.doMyJob();
		}
		
	}
	
	/**
	 * Recounts first so the comparison uses the current list size. A population equal to the cap
	 * already counts as full, so 1 worker with the default cap of 1 returns true.
	 */
	public boolean isFull()
	{
		count();
		if (getPopulation() >= getPopulationUpperLimit())
		{
			return true;
		}
		
		return false;
	}
	
	// Recounts workers per job ID: 0 idle, 1 wood, 2 leather, 3 meat, 4 hunter,
	// 5 copper, 6 iron, 7 cristal, 8 diamond.
	public synchronized void count()
	{
		// All nine job counters are zeroed before the tally so that a repeated call does not add
		// to the old totals.
		woodWorker = 0;
		leatherWorker= 0;
		copperWorker= 0;
		ironWorker= 0;
		cristalWorker= 0;
		diamondWorker= 0;
		meatWorker= 0;
		idleWorker= 0;
		hunter= 0;
		
		// population is taken from the list size, so a worker whose ID matches no case still
		// counts toward it but toward no job counter.
		population = workers.size();
		
		for (Worker w : workers)
		{
			switch (w.getID())
			{
			case Worker.ID_IDLE :
				idleWorker += 1;
				break;
			case Worker.ID_WOOD :
				woodWorker += 1;
				break;
			case Worker.ID_LEATHER :
				leatherWorker += 1;
				break;
			case Worker.ID_BACON :
				meatWorker += 1;
				break;
			case Worker.ID_HUNTER :
				hunter += 1;
				break;
			case Worker.ID_COPPER :
				copperWorker += 1;
				break;
			case Worker.ID_IRON :
				ironWorker += 1;
				break;
			case Worker.ID_CRISTAL :
				cristalWorker += 1;
				break;
			case Worker.ID_DIAMOND :
				diamondWorker += 1;
				break;
			}
			
		}
		
	}
}
