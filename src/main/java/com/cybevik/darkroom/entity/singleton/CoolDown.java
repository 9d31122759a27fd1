package com.cybevik.darkroom.entity.singleton;

import android.content.Context;

import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.entity.base.SerializableEntityLoadingFactory;

import java.io.IOException;

public class CoolDown extends SerializableEntity {
	
	private static final long serialVersionUID = 1L;
	private static CoolDown instance = null;
	
	// currently all public, should be protected
	public int totalDay = 1;
	
	public float strokeFire = 1;
	public float collectWood = 2e5f;	// ini,value 2e5f
	public float collectTrap = 2e5f;	// ini,value 2e5f
	public float adventure = 2e5f;	// ini,value 2e5f
	
	public boolean flag_stroke_cd = true;	// switch for stroke
	public boolean flag_collect_wood_cd = false;	// switch for collecting wood  // ini,value false
	public boolean flag_collect_hunt_cd = false;	// switch for hunting  // ini,value false
	public boolean flag_adventure_cd = false;	// switch for adventure  // ini,value false

    private CoolDown() {
    }
    
    /**
     * This loads the save only on the first call. Any read failure is printed and replaced by
     * default values, so a corrupt or missing save silently resets all cooldowns.
     */
    public static synchronized CoolDown getInstance(Context ct){
    	if (instance == null) {
			try {
				instance = SerializableEntityLoadingFactory.loadCoolDown(ct);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (instance == null) instance = new CoolDown();
			}
    	}
        return instance;
    }
    
    /**
     * This never reads the save. If it runs before getInstance(Context), the defaults stick and
     * the later call returns them without loading.
     */
    public static synchronized CoolDown getInstance(){
    	if (instance == null) {
			instance = new CoolDown();
    	}
        return instance;
    }

}
