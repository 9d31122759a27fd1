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

	/**
	 * The id selects the job doMyJob performs; it should be one of the ID_ constants.
	 */
	public Worker(int id) {
		this.id = id;
	}

	/**
	 * Case values match the ID_ constants. ID_IDLE and unknown ids do nothing.
	 */
	public void doMyJob() {
		switch (id) {
		case 1:
			DataRelationManager.worker_collect_wood();
			break;
		case 2:
			DataRelationManager.worker_make_leather();
			break;
		case 3:
			DataRelationManager.worker_make_bacon();
			break;
		case 4:
			DataRelationManager.worker_hunt();
			break;
		case 5:
			DataRelationManager.worker_mine_copper();
			break;
		case 6:
			DataRelationManager.worker_mine_iron();
			break;
		case 7:
			DataRelationManager.worker_mine_cristal();
			break;
		case 8:
			DataRelationManager.worker_mine_diamond();
			break;
		}
	}

}
