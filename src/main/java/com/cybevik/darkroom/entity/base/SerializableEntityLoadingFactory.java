/*
 * Reads saved game entities back from internal storage, with one static method per type. Each
 * method opens the private file named after the type's simple name plus .bin, which is the name
 * SerializableEntity.saveObject writes. It then deserializes one object, casts it to the expected
 * type and closes the stream in a finally block, whether the read succeeds or throws.
 * CoolDown.getInstance(Context) and MainRole.getInstance(Context) call these loaders and fall back
 * to a fresh object on any IOException or ClassNotFoundException, so a missing file on first
 * launch gives a new default state.
 */
package com.cybevik.darkroom.entity.base;

import android.content.Context;

import com.cybevik.darkroom.entity.singleton.CoolDown;
import com.cybevik.darkroom.entity.singleton.Inventory;
import com.cybevik.darkroom.entity.singleton.MainRole;
import com.cybevik.darkroom.entity.singleton.MapEntity;
import com.cybevik.darkroom.entity.singleton.PlayerBag;
import com.cybevik.darkroom.entity.singleton.PlayerBuilding;
import com.cybevik.darkroom.entity.singleton.PlayerSupply;
import com.cybevik.darkroom.entity.singleton.Population;
import com.cybevik.darkroom.entity.singleton.RecipeInventory;
import com.cybevik.darkroom.entity.singleton.SkillEntity;
import com.cybevik.darkroom.entity.singleton.StoryHouseFire;
import com.cybevik.darkroom.entity.singleton.StoryOldMan;
import com.cybevik.darkroom.entity.singleton.Task;
import com.cybevik.darkroom.entity.sprite.Worker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

/**
 * The class holds no state, and each loader reads only its own file, so they can be called in any
 * order.
 */
public class SerializableEntityLoadingFactory {
	/**
	 * Callers can catch just IOException and ClassNotFoundException, because FileNotFoundException
	 * and StreamCorruptedException are both IOException subtypes.
	 */
	public static MainRole loadMainRole(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		// The ObjectInputStream constructor reads the stream header at once. An empty file fails
		// here with EOFException, and a file that is not serialization output fails with
		// StreamCorruptedException.
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(MainRole.class.getSimpleName()+".bin"));
	    try {
	        // readObject rebuilds the whole saved graph and skips the field initializers of
	        // serializable classes, so MainRole's hp = 100 is replaced by the saved hp. A file
	        // holding another type makes this cast throw ClassCastException.
	        return (MainRole) ios.readObject();
	    } finally {
	        // Closing the object stream also closes the file stream opened by openFileInput.
	        ios.close();
	    }
	}
	
	/**
	 * A map that was never saved surfaces as FileNotFoundException from openFileInput, before any
	 * reading starts.
	 */
	public static MapEntity loadMapEntity(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(MapEntity.class.getSimpleName()+".bin"));
	    try {
	        return (MapEntity) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	public static StoryOldMan loadStoryOldMan(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(StoryOldMan.class.getSimpleName()+".bin"));
	    try {
	        return (StoryOldMan) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	/**
	 * Despite the general method name, this reads StoryHouseFire.bin and returns a StoryHouseFire.
	 */
	public static StoryHouseFire loadStory(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(StoryHouseFire.class.getSimpleName()+".bin"));
	    try {
	        return (StoryHouseFire) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	public static Population loadPopulation(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(Population.class.getSimpleName()+".bin"));
	    try {
	        return (Population) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	/**
	 * Worker comes from the sprite package but is read the same way, and the file name is fixed,
	 * so Worker.bin holds one saved Worker.
	 */
	public static Worker loadWorker(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(Worker.class.getSimpleName()+".bin"));
	    try {
	        return (Worker) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	/**
	 * Like every loader here, this returns a new object that has no link to any instance already
	 * in memory.
	 */
	public static PlayerBuilding loadPlayerBuilding(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(PlayerBuilding.class.getSimpleName()+".bin"));
	    try {
	        return (PlayerBuilding) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	public static PlayerSupply loadPlayerSupply(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(PlayerSupply.class.getSimpleName()+".bin"));
	    try {
	        return (PlayerSupply) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	public static PlayerBag loadPlayerBag(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(PlayerBag.class.getSimpleName()+".bin"));
	    try {
	        return (PlayerBag) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	/**
	 * CoolDown.getInstance(Context) calls this only while its instance is null, and it prints and
	 * swallows any failure.
	 */
	public static CoolDown loadCoolDown(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(CoolDown.class.getSimpleName()+".bin"));
	    try {
	        return (CoolDown) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	public static Inventory loadInventory(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(Inventory.class.getSimpleName()+".bin"));
	    try {
	        return (Inventory) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	public static RecipeInventory loadRecipeInventory(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(RecipeInventory.class.getSimpleName()+".bin"));
	    try {
	        return (RecipeInventory) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	public static Task loadTask(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(Task.class.getSimpleName()+".bin"));
	    try {
	        return (Task) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}
	
	/**
	 * Despite the method name, this reads SkillEntity.bin and returns a SkillEntity.
	 */
	public static SkillEntity loadSkill(Context ct) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream ios = new ObjectInputStream(ct.openFileInput(SkillEntity.class.getSimpleName()+".bin"));
	    try {
	        return (SkillEntity) ios.readObject();
	    } finally {
	        ios.close();
	    }
	}

}
