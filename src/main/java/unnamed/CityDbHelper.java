/*
 * Supplies the city database by copying a prebuilt city.db and its journal from the app assets to
 * the app's database path each time the helper creates, upgrades or downgrades it. Any stored
 * version other than DATABASE_VERSION therefore triggers a fresh copy over the existing file. Copy
 * errors are printed and swallowed, so opening goes on with whatever the copy left on disk.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellatro.kepu.HipuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CityDbHelper extends SQLiteOpenHelper {
    private static final String TAG = CityDbHelper.class.getSimpleName();
	
	/**
	 * Changing this number makes existing installs copy the asset again the next time they open
	 * it.
	 */
	private static final int DATABASE_VERSION = 4;

	private static final String DATABASE_NAME = "city.db";

	public CityDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase aDb) {
        InputStream dbIs = null;
        FileOutputStream fos = null;
        InputStream journalIs = null;
        FileOutputStream journalos = null;
		try {
            dbIs =  HipuApplication.getInstance().getAssets().open(DATABASE_NAME);
            // Both assets are opened before anything is deleted, so if either asset is missing the
            // open throws and the existing files are left as they were.
            journalIs = HipuApplication.getInstance().getAssets().open(DATABASE_NAME + "-journal");

            File cityDb = HipuApplication.getInstance().getDatabasePath(DATABASE_NAME);
            Logger2.log(TAG,"******* goning to copy city db");
            if (cityDb.exists())
                cityDb.delete();

            fos = new FileOutputStream(cityDb);
            // Copies in 4096-byte chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[4096];
            int len;
            while ( (len = dbIs.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            fos.flush();

            String journalPath = cityDb.getAbsolutePath() + "-journal";
            File journalFile = new File(journalPath);
            if (journalFile.exists())
                journalFile.delete();

            journalos = new FileOutputStream(journalFile);

            // The same buffer and len are reused to copy the journal.
            while ( (len = journalIs.read(buffer)) != -1) {
                journalos.write(buffer, 0, len);
            }

            journalos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            // the first failing close stops closing the rest
            try {
                if (dbIs != null) {
                    dbIs.close();
                }

                if ( journalIs != null) {
                    journalIs.close();
                }

                if (fos != null) {
                    fos.close();
                }

                if (journalos != null) {
                    journalos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade repeats the full copy and keeps nothing from the old file.
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		onUpgrade(db, oldVersion, newVersion);
	}

}
