/*
 * Declares the app_state table; the class maps no columns here.
 */
package db.entity;

import androidx.room.Entity;

@SuppressWarnings("SpellCheckingInspection")
@Entity(tableName = "app_state")
public class AppState {
}
