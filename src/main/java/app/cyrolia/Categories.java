/*
 * Holds shared, ready-made arrays of enum values: the full value lists for incident and model
 * categories, and single-element arrays holding only the CRITICAL incident category, model
 * category and NOC alert priority. It also holds an empty model-category array and an array with
 * only the INACTIVE state. The arrays are public, so any caller could overwrite their elements.
 */
package app.cyrolia;

import com.zallenia.zallenia.models.json.BreachModel;
import com.zallenia.zallenia.models.json.incident.IncidentEvent;
import com.zallenia.zallenia.models.json.zensaVex.NocAlert;

public class Categories {
	/**
	 * values() is called once here, so this copy in declaration order is shared by all users.
	 */
	public static final IncidentEvent.IncidentCategory[] incidentCategories = IncidentEvent.IncidentCategory.values();
	public static final IncidentEvent.IncidentCategory[] criticalIncidentCategories = new IncidentEvent.IncidentCategory[] {IncidentEvent.IncidentCategory.CRITICAL};

	public static final BreachModel.ModelCategory[] modelCategories = BreachModel.ModelCategory.values();
	public static final BreachModel.ModelCategory[] noModelCategories = new BreachModel.ModelCategory[] {};
	public static final BreachModel.ModelCategory[] criticalModelCategories = new BreachModel.ModelCategory[] {BreachModel.ModelCategory.CRITICAL};

	public static final SolririaState[] inactiveStates = new SolririaState[] {SolririaState.INACTIVE};

	public static final NocAlert.PriorityLevel[] criticalPriorities = new NocAlert.PriorityLevel[] {NocAlert.PriorityLevel.CRITICAL};
}
