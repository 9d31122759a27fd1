/*
 * Shows a confirmation dialog for crafting whatever this recipe's type id stands for. buildItem
 * picks the branch matching the type id, checks the PlayerSupply or Inventory singletons for
 * enough materials, saves the result in canBuild, and labels the confirm button with the costs.
 * When confirm is tapped, the listener deducts the costs, makes the product through ItemBuilder
 * and stores it in Inventory or PlayerSupply; most branches also report through the GameManager
 * and play the forge sound. Cancel only dismisses the dialog.
 */
package com.cybevik.darkroom.entity.sprite;

import android.content.Context;
import android.content.DialogInterface;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.manager.GameManager;
import com.cybevik.darkroom.music.Effects;
import com.cybevik.darkroom.type.ItemType;
import com.cybevik.darkroom.view.AlertDialog;

/**
 * Extends Item, so a recipe has the same name, type id, quantity, quality, colour and volume as
 * other items, and its type id alone decides what buildItem offers to craft.
 */
public class Recipe extends Item{
	
/*
 * 
 * 	可制造的物品有两种，一种消耗表面材料，一种消耗背包中的内部材料
 * 
 */
	private static final long serialVersionUID = 1L;
	/**
	 * Written only in the back-bag branch of buildItem and read later by that branch's confirm
	 * listener, so the leather shown on the button is the leather deducted.
	 */
	public int leather_cost; // required leather to build back bag

	/**
	 * Shared by buildItem and every confirm listener: each branch writes it while the dialog is
	 * being built, and the listener reads it when confirm is tapped, so supplies are not checked a
	 * second time at click.
	 */
	Boolean canBuild=true;
	/**
	 * Sets only the name and type id; quantity, quality, colour and volume keep whatever Item
	 * gives them until set.
	 */
	public Recipe (String name, int id) {
		super(id);
		super.setName(name);

		
	}
	
	/**
	 * The new recipe takes the given quantity and copies quality, colour and volume. Its
	 * leather_cost starts at 0 and its canBuild starts true, whatever this recipe holds.
	 */
	public Recipe cloneRecipe(int qty) {
		Recipe recipe = new Recipe(this.getName(),this.getType_id());

		recipe.setQuantity(qty);
		recipe.setQuality(this.getQuality());

		recipe.setColor(this.getColor());

		recipe.setVolume(this.getVolume());
		

		return recipe;
	}
	
	/**
	 * Needs ct both to resolve every label and to host the dialog, and manager for story lines and
	 * toasts. The dialog is non-cancelable, so it closes only through one of its buttons.
	 */
	public void buildItem(final Context ct, final GameManager manager) //制作剑冠
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setCancelable(false);
		
		//wood sword
		if(this.getType_id() == ItemType.WOOD_SWORD_RECIPE)
		{
			// Thresholds are inclusive: exactly 400 wood and 20 leather is enough.
			if(PlayerSupply.getInstance().getWood().getQuantity()>=400 && PlayerSupply.getInstance().getLeather().getQuantity()>=20) {
				canBuild = true;
			}else {
				canBuild = false;
			}
			
			builder.setMessage(ct.getString(R.string.control_build_wood_sword));
			// The label is the confirm text plus the cost list in brackets. The same numbers
			// appear in the check, the label and the deductions, so changing a cost means changing
			// all three.
			builder.setPositiveButton(ct.getString(R.string.control_confirm)+"("+400+ct.getString(R.string.wood)+","+20+ct.getString(R.string.leather)+")", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					// canBuild holds the result from when the dialog opened; supplies spent
					// between opening and tapping are not seen here.
					if(canBuild) {					
					// Costs come off before the weapon is created, in the order they are listed.
					PlayerSupply.getInstance().getWood().minusQuantity(400);
					PlayerSupply.getInstance().getLeather().minusQuantity(20);
					@SuppressWarnings("static-access")
					Weapon w = ItemBuilder.createWeapon(ItemType.WOOD_SWORD,ct);
		            //ItemName is getType_id()'s name!!! depend on the getType_id() to create weapon
					Inventory.getInstance().addWeapon(w);
		            // The story line comes after the weapon is already in Inventory.
		            manager.tellStory(ct.getString(R.string.forged_wood_sword));
		            
		        	Effects.getInstance().playSound(Effects.FORGE);
					}else {
						manager.tellToast(ct.getString(R.string.control_not_enough_resource));
					}
	        }
			});
		}

		
		//bone gun
		if(this.getType_id() == ItemType.BONE_GUN_RECIPE)
		{
			// Bone gun needs at least 300 wood, 30 leather and 5 bone; any one below its threshold
			// sets canBuild false.
			if(PlayerSupply.getInstance().getWood().getQuantity()>= 300 && PlayerSupply.getInstance().getLeather().getQuantity()>=30 && PlayerSupply.getInstance().getBone().getQuantity()>=5) {
				canBuild =true;
			}else {canBuild=false;}
			
			builder.setMessage(ct.getString(R.string.control_build_bone_gun));
			builder.setPositiveButton(ct.getString(R.string.control_confirm)+"("+300+ct.getString(R.string.wood)+","+30
					+ct.getString(R.string.leather)+","+5+ct.getString(R.string.bone)+")", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					if(canBuild) {
					// Same amounts as the check above: 300 wood, 30 leather, 5 bone.
					PlayerSupply.getInstance().getWood().minusQuantity(300);
					PlayerSupply.getInstance().getLeather().minusQuantity(30);
					PlayerSupply.getInstance().getBone().minusQuantity(5);
					@SuppressWarnings("static-access")
					Weapon w = ItemBuilder.createWeapon(ItemType.BONE_GUN,ct);
		            //ItemName is getType_id()'s name!!! depend on the getType_id() to create weapon
					Inventory.getInstance().addWeapon(w);
		            manager.tellStory(ct.getString(R.string.forged_bone_gun));
		            
		        	Effects.getInstance().playSound(Effects.FORGE);
					}else {
						manager.tellToast(ct.getString(R.string.control_not_enough_resource));
					}
	        }
			});
		}
		
		//cross bow
		if(this.getType_id() == ItemType.CROSS_BOW_RECIPE)
		{
			// Cross bow needs all four: 300 wood, 50 leather, 300 copper and 200 iron.
			if(PlayerSupply.getInstance().getWood().getQuantity()>=300&&PlayerSupply.getInstance().getLeather().getQuantity()>=50&&
					PlayerSupply.getInstance().getCopper().getQuantity()>=300&&PlayerSupply.getInstance().getIron().getQuantity()>=200) 
			{
				canBuild=true;
			}else {canBuild=false;}
			
			builder.setMessage(ct.getString(R.string.control_build_cross_bow));
			builder.setPositiveButton(ct.getString(R.string.control_confirm)+"("+300+ct.getString(R.string.wood)+","+50
					+ct.getString(R.string.leather)+","+300+ct.getString(R.string.copper)+","+200+ct.getString(R.string.iron)+")", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					if(canBuild) {
					PlayerSupply.getInstance().getWood().minusQuantity(300);
					PlayerSupply.getInstance().getLeather().minusQuantity(50);
					PlayerSupply.getInstance().getCopper().minusQuantity(300);
					PlayerSupply.getInstance().getIron().minusQuantity(200);
					@SuppressWarnings("static-access")
					Weapon w = ItemBuilder.createWeapon(ItemType.CROSS_BOW,ct);
		            //ItemName is getType_id()'s name!!! depend on the getType_id() to create weapon
					Inventory.getInstance().addWeapon(w);
		            manager.tellStory(ct.getString(R.string.forged_cross_bow));
		            
		        	Effects.getInstance().playSound(Effects.FORGE);
					}else {
						manager.tellToast(ct.getString(R.string.control_not_enough_resource));
					}
	        }
			});
		}
		
		//copper sword
		if(this.getType_id() == ItemType.COPPER_SWORD_RECIPE)
		{
			// Copper sword uses no wood: 150 copper and 50 leather.
			if(PlayerSupply.getInstance().getCopper().getQuantity()>=150&&
					PlayerSupply.getInstance().getLeather().getQuantity()>=50) 
			{
				canBuild=true;
			}else {canBuild=false;}
			
			builder.setMessage(ct.getString(R.string.control_build_copper_sword));
			builder.setPositiveButton(ct.getString(R.string.control_confirm)+"("+150+ct.getString(R.string.copper)+","+50
					+ct.getString(R.string.leather)+")", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					if(canBuild) {
					PlayerSupply.getInstance().getCopper().minusQuantity(150);
					PlayerSupply.getInstance().getLeather().minusQuantity(50);
					@SuppressWarnings("static-access")
					Weapon w = ItemBuilder.createWeapon(ItemType.COPPER_SWORD,ct);
		            //ItemName is getType_id()'s name!!! depend on the getType_id() to create weapon
					Inventory.getInstance().addWeapon(w);
		            manager.tellStory(ct.getString(R.string.forged_copper_sword));
		        	Effects.getInstance().playSound(Effects.FORGE);

					}else {
						manager.tellToast(ct.getString(R.string.control_not_enough_resource));
					}
					
	        }
			});
		}
		
		//iron sword
		if(this.getType_id() == ItemType.IRON_SWORD_RECIPE)
		{
			// Iron sword also needs copper: 200 iron, 100 leather, 200 copper.
			if(PlayerSupply.getInstance().getIron().getQuantity()>=200&&PlayerSupply.getInstance().getLeather().getQuantity()>=100&&
					PlayerSupply.getInstance().getCopper().getQuantity()>=200) 
			{
				canBuild=true;
			}else {canBuild=false;}
			
			builder.setMessage(ct.getString(R.string.control_build_iron_sword));
			builder.setPositiveButton(ct.getString(R.string.control_confirm)+"("+200+ct.getString(R.string.iron)+","+100
					+ct.getString(R.string.leather)+","+200+ct.getString(R.string.copper)+")", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					if(canBuild) {
					PlayerSupply.getInstance().getIron().minusQuantity(200);
					PlayerSupply.getInstance().getLeather().minusQuantity(100);
					PlayerSupply.getInstance().getCopper().minusQuantity(200);
					@SuppressWarnings("static-access")
					Weapon w = ItemBuilder.createWeapon(ItemType.IRON_SWORD,ct);
		            //ItemName is getType_id()'s name!!! depend on the getType_id() to create weapon
					Inventory.getInstance().addWeapon(w);
		            manager.tellStory(ct.getString(R.string.forged_iron_sword));
		        	Effects.getInstance().playSound(Effects.FORGE);

					}else {
						manager.tellToast(ct.getString(R.string.control_not_enough_resource));
					}
	        }
			});
		}
		
		// Crystal sword checks five materials; all of them must meet their thresholds at once.
		if(this.getType_id() == ItemType.CRISTAL_SWORD_RECIPE)
		{
			if(PlayerSupply.getInstance().getWood().getQuantity()>=300&&PlayerSupply.getInstance().getLeather().getQuantity()>=100&&
					PlayerSupply.getInstance().getCristal().getQuantity()>=200&&PlayerSupply.getInstance().getIron().getQuantity()>=300&&
					PlayerSupply.getInstance().getCopper().getQuantity()>=300) 
			{
				canBuild=true;
			}else {canBuild=false;}
			
			builder.setMessage(ct.getString(R.string.control_build_cristal_sword));
			builder.setPositiveButton(ct.getString(R.string.control_confirm)+"("+300+ct.getString(R.string.wood)+","+100
					+ct.getString(R.string.leather)+","+200+ct.getString(R.string.cristal)+","+300+ct.getString(R.string.iron)+","+300+ct.getString(R.string.copper)+")", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					if(canBuild) {
					PlayerSupply.getInstance().getWood().minusQuantity(300);
					PlayerSupply.getInstance().getLeather().minusQuantity(100);
					PlayerSupply.getInstance().getCristal().minusQuantity(200);
					PlayerSupply.getInstance().getIron().minusQuantity(300);
					PlayerSupply.getInstance().getCopper().minusQuantity(300);
					@SuppressWarnings("static-access")
					Weapon w = ItemBuilder.createWeapon(ItemType.CRISTAL_SWORD,ct);
		            //ItemName is getType_id()'s name!!! depend on the getType_id() to create weapon
					Inventory.getInstance().addWeapon(w);
		            manager.tellStory(ct.getString(R.string.forged_cristal_sword));
		        	Effects.getInstance().playSound(Effects.FORGE);

					}else {
						manager.tellToast(ct.getString(R.string.control_not_enough_resource));
					}
	        }
			});
		}
		
		//diamond sword
		if(this.getType_id() == ItemType.DIAMOND_SWORD_RECIPE)
		{
			// Diamond sword has the longest list, six materials, led by 20 bone and 200 diamond.
			if(PlayerSupply.getInstance().getBone().getQuantity()>=20&&PlayerSupply.getInstance().getLeather().getQuantity()>=100&&
					PlayerSupply.getInstance().getDiamond().getQuantity()>=200&&PlayerSupply.getInstance().getCopper().getQuantity()>=350&&
					PlayerSupply.getInstance().getIron().getQuantity()>=350&&PlayerSupply.getInstance().getCristal().getQuantity()>=250) 
			{
				canBuild=true;
			}else {canBuild=false;}
			
			builder.setMessage(ct.getString(R.string.control_build_diamond_sword));
			builder.setPositiveButton(ct.getString(R.string.control_confirm)+"("+20+ct.getString(R.string.bone)+","+100
					+ct.getString(R.string.leather)+","+200+ct.getString(R.string.diamond)+","+350+ct.getString(R.string.copper)+","+350+ct.getString(R.string.iron)
					+","+250+ct.getString(R.string.cristal)+")", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					if(canBuild) {
					PlayerSupply.getInstance().getBone().minusQuantity(20);
					PlayerSupply.getInstance().getLeather().minusQuantity(100);
					PlayerSupply.getInstance().getDiamond().minusQuantity(200);
					PlayerSupply.getInstance().getCopper().minusQuantity(350);
					PlayerSupply.getInstance().getIron().minusQuantity(350);
					PlayerSupply.getInstance().getCristal().minusQuantity(250);
					@SuppressWarnings("static-access")
					Weapon w = ItemBuilder.createWeapon(ItemType.DIAMOND_SWORD,ct);
					// This branch adds the weapon and tells the story; it plays no sound.
					Inventory.getInstance().addWeapon(w);
		            manager.tellStory(ct.getString(R.string.forged_diamond_sword));

					}else {
						manager.tellToast(ct.getString(R.string.control_not_enough_resource));
					}
					
	        }
			});
			
		}
		
			//-----------------------------技能物品--------------------//
		
		//build a backpack
		if(this.getType_id() == ItemType.BACK_BAG_RECIPE)
		{
			//-----------利用背包内部的 皮 材料		
			if(Inventory.getInstance().contains(ItemType.BACK_BAG)) {
				// With n back bags held, the cost is 70*n+20 leather: n=1 gives 90, n=2 gives 160.
				// With no bag entry it is 40; an entry with quantity 0 would give 20.
				leather_cost = (int) (70*Inventory.getInstance().getItem(ItemType.BACK_BAG).getQuantity())+20;
			}else {leather_cost = 40;}
			//消耗皮的数量随之背包数量增加而上升为70*n+20
			
			if(PlayerSupply.getInstance().getCloth().getQuantity()>=20 && PlayerSupply.getInstance().getLeather().getQuantity()>=leather_cost &&
					PlayerSupply.getInstance().getJiaKe().getQuantity()>=30) 
			{canBuild = true;}else {canBuild = false;}
			
			// The button label uses the leather_cost just computed, so it shows the rising price.
			builder.setMessage(ct.getString(R.string.control_build_back_bag));
			builder.setPositiveButton(ct.getString(R.string.control_confirm)+"("+20+ct.getString(R.string.cloth)+","+leather_cost
					+ct.getString(R.string.leather)+","+30+ct.getString(R.string.skull)+")", new DialogInterface.OnClickListener()
			{
				
				// Cloth 20 and skull 30 stay fixed; only leather grows with the number of bags.
				public void onClick(DialogInterface dialog, int id) 
				{
					if(canBuild) {
					//消耗原材料制造蓄力之皮囊
					PlayerSupply.getInstance().getCloth().minusQuantity(20);
					// Deducts leather_cost, the value stored when this dialog was built.
					PlayerSupply.getInstance().getLeather().minusQuantity(leather_cost);
					PlayerSupply.getInstance().getJiaKe().minusQuantity(30);
					Item bag = ItemBuilder.build(ItemType.BACK_BAG);//build创建物品 bag 
					// Quantity is set to 1 so each craft adds exactly one bag, which raises the
					// next bag's leather cost by 70.
					bag.setQuantity(1);
		            Inventory.getInstance().addItem(bag);//放进玩家的背包中
		            // Each bag adds 10 to the limit held by PlayerBag, next to the bag item added
		            // to Inventory.
		            PlayerBag.getInstance().addBagLimit(10);//给玩家背包增加可存容量
		            manager.tellStory(ct.getString(R.string.forged_bag));//提示
		            manager.tellToast(ct.getString(R.string.control_bag_upper_limit_added));
					
		        	Effects.getInstance().playSound(Effects.FORGE);

					}else {
						manager.tellToast(ct.getString(R.string.control_not_enough_resource));
					}
					
	        }
			});
		}
		
		//key A make
		if(this.getType_id() == ItemType.KEY_RECIPE)
		{
			// contains is checked before getItem, so getItem is only called on the two waste items
			// once both are known to be in Inventory.
			if(Inventory.getInstance().contains(ItemType.COPPER_WASTE)&&Inventory.getInstance().contains(ItemType.IRON_WASTE)) {
				// Needs at least 40 of each waste item.
				if(Inventory.getInstance().getItem(ItemType.COPPER_WASTE).getQuantity()>=40&&Inventory.getInstance().getItem(ItemType.IRON_WASTE).getQuantity()>=40) {
					canBuild = true;
				}else {
					canBuild = false;
				}
			}else {
				canBuild = false;
			}
			
			// Unlike the weapon recipes, the key's materials come from Inventory, not
			// PlayerSupply.
			builder.setMessage(ct.getString(R.string.control_build_key));
			builder.setPositiveButton(ct.getString(R.string.control_confirm)+"("+40+ct.getString(R.string.copper_waste)+","+40
					+ct.getString(R.string.iron_waste)+")", new DialogInterface.OnClickListener()
			{
				
				public void onClick(DialogInterface dialog, int id) 
				{
					if(canBuild) {
					//消耗原材料制造钥匙
					Inventory.getInstance().getItem(ItemType.COPPER_WASTE).minusQuantity(40);
					Inventory.getInstance().getItem(ItemType.IRON_WASTE).minusQuantity(40);

					// No quantity is set on the key here; it keeps whatever ItemBuilder gives it.
					// This branch shows no story line.
					Item key = ItemBuilder.build(ItemType.KEY);//build创建物品 key 
		            Inventory.getInstance().addItem(key);//放进玩家的背包中
					
		        	Effects.getInstance().playSound(Effects.FORGE);

					}else {
						manager.tellToast(ct.getString(R.string.control_not_enough_resource));
					}
					
	        }
			});
		}
		
		
		//build medicine
		if(this.getType_id() == ItemType.MEDICINE_RECIPE)
		{
			
			// All three items must be present before getItem is called on them; bacon is then read
			// through getBacon.
			if(PlayerSupply.getInstance().contains(ItemType.YAO_CAO)&&PlayerSupply.getInstance().contains(ItemType.LINZHI)&&PlayerSupply.getInstance().contains(ItemType.BACON)) 
			{
				// Needs at least 1 YAO_CAO, 1 LINZHI and 50 bacon.
				if (PlayerSupply.getInstance().getItem(ItemType.YAO_CAO).getQuantity()>=1&&PlayerSupply.getInstance().getItem(ItemType.LINZHI).getQuantity()>=1
						&&PlayerSupply.getInstance().getBacon().getQuantity()>=50) 
				{
					canBuild = true;
					}else {
					canBuild = false;
					}
			}else {
				canBuild = false;
			}
			
			builder.setMessage(ct.getString(R.string.control_build_medicine));
			builder.setPositiveButton(ct.getString(R.string.control_confirm)+"("+1+ct.getString(R.string.cao_yao)+","+1
					+ct.getString(R.string.linzhi)+","+50+ct.getString(R.string.bacon)+")", new DialogInterface.OnClickListener()
			{
				
				public void onClick(DialogInterface dialog, int id) 
				{
					if(canBuild) {
		            Item item_ = null;
		            Food food = null;
						// item_ is reused to take one of each herb in turn.
						item_ = PlayerSupply.getInstance().getItem(ItemType.YAO_CAO);
						item_.minusQuantity(1);
						item_ = PlayerSupply.getInstance().getItem(ItemType.LINZHI);
						item_.minusQuantity(1);
						PlayerSupply.getInstance().getBacon().minusQuantity(50);
						// The result is cast to Food and goes into PlayerSupply, not Inventory,
						// with quantity 1. This branch shows no story and plays no sound.
						food = (Food)ItemBuilder.build(ItemType.MEDICINE);
						food.setQuantity(1);
						PlayerSupply.getInstance().addItem(food);

					}else {
						manager.tellToast(ct.getString(R.string.control_not_enough_resource));
					}
	        }
			});
		}
		
		//Fire stone need 1 fossil + 30 bone
		if(this.getType_id() == ItemType.FIRE_STONE_RECIPE)
		{
			// The fossil entry must exist before its quantity is read.
			if(PlayerSupply.getInstance().contains(ItemType.FOSSIL)) 
			{
				// Needs at least 1 fossil and 30 bone.
				if (PlayerSupply.getInstance().getItem(ItemType.FOSSIL).getQuantity() >=1&& PlayerSupply.getInstance().getBone().getQuantity()>=30)
				{
					canBuild = true;
				} else {
						canBuild = false;
					}
			}else {
				canBuild = false;
			}
			
			builder.setMessage(ct.getString(R.string.control_build_fire_stone));
			builder.setPositiveButton(ct.getString(R.string.control_confirm)+"("+1+ct.getString(R.string.fossil)+","+30
					+ct.getString(R.string.bone)+")", new DialogInterface.OnClickListener()
			{
				
				public void onClick(DialogInterface dialog, int id) 
				{
					if(canBuild) {
						PlayerSupply.getInstance().getItem(ItemType.FOSSIL).minusQuantity(1);
						PlayerSupply.getInstance().getItem(ItemType.BONE).minusQuantity(30);
						// The fire stone goes into Inventory with quantity 1.
						Item fire_stone = ItemBuilder.build(ItemType.FIRE_STONE);
						fire_stone.setQuantity(1);
						Inventory.getInstance().addItem(fire_stone);
		            manager.tellStory(ct.getString(R.string.built_fire_stone));
		        	Effects.getInstance().playSound(Effects.FORGE);

					}else {
						manager.tellToast(ct.getString(R.string.control_not_enough_resource));
					}
	        }
			});
		}
	
		
		// Added after every branch, so each dialog has a cancel button. If no branch matched, the
		// dialog has no message and this is its only button.
		builder.setNegativeButton(ct.getString(R.string.control_cancel), new DialogInterface.OnClickListener()
		{
			
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
	        }
		});
		
		// Built and shown once, after the matching branch has set the message and confirm button.
		builder.create().show();
		
	}
	
}
