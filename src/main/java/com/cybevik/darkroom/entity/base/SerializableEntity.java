/*
 * Lets a game entity write itself, with Java serialization, to a private app file named after its
 * runtime class. The loading factory reads that same name back.
 */
package com.cybevik.darkroom.entity.base;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

// can be saved and loaded
public class SerializableEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String className = null;

    protected SerializableEntity() {
    	// The name comes from the runtime subclass, so a MainRole is saved as MainRole.bin.
    	// MODE_PRIVATE replaces any earlier save of that file.
    	className = this.getClass().getSimpleName();
    }
    
    // save entity to internal storage
    public void saveObject(Context ct) throws IOException {
		ObjectOutputStream ios = new ObjectOutputStream(
					ct.openFileOutput(className+".bin", Context.MODE_PRIVATE));
		try {
			ios.writeObject(this);
			ios.flush();
		} finally {
			ios.close();
		}
    }
}
