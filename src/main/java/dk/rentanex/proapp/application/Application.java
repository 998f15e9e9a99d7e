/*
 * On process start, opens the writable SQLite database through SQLiteManager and hands it to the
 * DatabaseManager singleton, so it is set before any activity runs.
 */
package dk.rentanex.proapp.application;

import dk.rentanex.proapp.database.DatabaseManager;
import dk.rentanex.proapp.database.SQLiteManager;

public class Application extends android.app.Application{
	
	@Override
    public void onCreate() {
        super.onCreate();
    	
    	// sqlite database
    	SQLiteManager sqliteOpen = new SQLiteManager(this);
    	// database manager singleton
    	DatabaseManager dbManager = DatabaseManager.getSingletonInstance(this);
    	// Opening it here may create or upgrade the database file on the main thread.
    	dbManager.setDatabase(sqliteOpen.getWritableDatabase());
    }
}
