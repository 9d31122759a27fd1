/*
 * A worker with a job id, which doMyJob maps to one static DataRelationManager action per call,
 * such as collecting wood or mining iron. ID_IDLE and any id without a case do nothing, so calling
 * doMyJob on an idle worker simply returns.
 */
package com.cybevik.darkroom.entity.sprite;

import com.cybevik.darkroom.entity.base.SerializableEntity;
import com.cybevik.darkroom.manager.DataRelationManager;

public class Worker extends SerializableEntity {

	private static final long serialVersionUID = 1L;
	private int id;

	public final static int ID_IDLE = 0;
	public final static int ID_WOOD = 1;
	public final static int ID_LEATHER = 2;
	public final static int ID_BACON = 3;
	public final static int ID_HUNTER = 4;
	public final static int ID_COPPER = 5;
	public final static int ID_IRON = 6;
	public final static int ID_CRISTAL = 7;
	public final static int ID_DIAMOND = 8;

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public Worker(int id) {
		this.id = id;
	}

	/**
	 * Each call performs the job once; the amount produced is decided inside DataRelationManager,
	 * not here.
	 */
	public void doMyJob() {
		switch (id) {
		case ID_WOOD:
			DataRelationManager.worker_collect_wood();
			break;
		case ID_LEATHER:
			DataRelationManager.worker_make_leather();
			break;
		case ID_BACON:
			DataRelationManager.worker_make_bacon();
			break;
		case ID_HUNTER:
			DataRelationManager.worker_hunt();
			break;
		case ID_COPPER:
			DataRelationManager.worker_mine_copper();
			break;
		case ID_IRON:
			DataRelationManager.worker_mine_iron();
			break;
		case ID_CRISTAL:
			DataRelationManager.worker_mine_cristal();
			break;
		case ID_DIAMOND:
			DataRelationManager.worker_mine_diamond();
			break;
		}
	}

}
