/*
 * Holds the process-wide list of learned recipes, loaded once from saved data through
 * getInstance(Context) or created empty. learnRecipe keeps at most one recipe per type ID.
 */
package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;
import com.cybevik.darkroom.entity.sprite.Recipe;

import java.io.IOException;
import java.util.ArrayList;

public class RecipeInventory extends SerializableEntity {
	
	private static final	long			serialVersionUID		= 1L;
	
	private	ArrayList<Recipe>	recipes = new ArrayList<Recipe> ();
	
	private static 	RecipeInventory	instance = null;
	

	
	/**
	 * Falls back to an empty inventory when loading throws or yields null, so this never returns
	 * null.
	 */
	public static synchronized RecipeInventory getInstance(Context ct)
	{
		if (instance == null) {
			try {
				instance = SerializableEntityLoadingFactory.loadRecipeInventory(ct);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (instance == null) {
					instance = new RecipeInventory();
				}
			}
		}
		return instance;
	}
	private RecipeInventory() {} 
	 
	public static synchronized RecipeInventory getInstance() {
	  if (instance == null) {
	   instance = new RecipeInventory();
	  }
	  return instance;
	 }
	 
	  /**
	   * Duplicates are detected by type ID, so a second recipe with an already learned ID is
	   * ignored.
	   */
	  public synchronized void learnRecipe(Recipe re) 
		{
			if (!isRecipeLearned(re.getType_id()) ){
				recipes.add(re);

			}

		}
	  
	  public boolean isRecipeLearned(int item_id)
	{
		boolean learnt = false;
		for (int i = 0 ; i < recipes.size(); ++i)
		{
			if (recipes.get(i).getType_id() == item_id)
				learnt = true;
		}
		
		return learnt;
		
	}
	 
	 /**
	  * Returns the live list, so changes the caller makes go around the duplicate check in
	  * learnRecipe.
	  */
	 public ArrayList<Recipe> getAllRecipes() 
	 {
		 return recipes;
	 }
	 
	 public boolean isAnyRecipeLearnt() 
	 {
		 return recipes.size()>0;
	 }
	 

}
