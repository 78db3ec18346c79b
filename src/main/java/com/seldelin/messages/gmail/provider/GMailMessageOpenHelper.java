package com.seldelin.messages.gmail.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.seldelin.messages.gmail.provider.model.GMailMessage;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import db.DbSetup;

import peldara.PrefixFileFilter;

import app.util.AndroidHelper;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ORMLite helper for the "MessagesDB27" database at schema version 1, holding the MESSAGES table
 * and the outbox table.
 */
public class GMailMessageOpenHelper extends OrmLiteSqliteOpenHelper {

	public GMailMessageOpenHelper(Context context) {
		super(context, "MessagesDB27", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		DbSetup.prepare();

		// Every file in the files directory is removed on first creation. Cache files are named by
		// row id, so files left from an earlier database could otherwise be read as bodies of new
		// rows with the same ids.
		try {
			File cacheDir = AndroidHelper.getFilesDir();
			File[] cacheFiles = cacheDir.listFiles();

			if (cacheFiles != null) {
				for (File cacheFile : cacheFiles) {
					cacheFile.getCanonicalPath();
					cacheFile.delete();
				}
			}
		} catch (Exception e) {
		}

		// Table creation errors are swallowed, so onCreate never throws, even if the tables end up
		// missing.
		try {
			TableUtils.createTable(connectionSource, GMailMessage.class);
			TableUtils.createTable(connectionSource, OutboxMessage.class);
		} catch (SQLException e) {
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		DbSetup.prepare();

		// Message rows are not migrated. Only outbox rows are carried over below.
		try {
			TableUtils.dropTable(connectionSource, GMailMessage.class, true);
		} catch (Exception e) {
		}

		// Unlike onCreate, only files accepted by PrefixFileFilter are deleted here.
		try {
			File cacheDir = AndroidHelper.getFilesDir();
			File[] cacheFiles = cacheDir.listFiles(new PrefixFileFilter(this, 0));

			if (cacheFiles != null) {
				for (File cacheFile : cacheFiles) {
					cacheFile.getCanonicalPath();
					cacheFile.delete();
				}
			}
		} catch (Exception e) {
		}

		// Keep the pending outbox messages so they survive the table re-creation
		List<OutboxMessage> oldOutgoingMessages = null;

		// The outbox rows must be read before the drop below, through the connection being
		// upgraded: a second open of the same database would run into this upgrade. If this read
		// fails, the list stays null and the pending outbox rows are lost.
		try {
			oldOutgoingMessages = DaoManager.createDao(connectionSource, OutboxMessage.class).queryBuilder().query();
		} catch (Exception e) {
		}

		try {
			TableUtils.dropTable(connectionSource, OutboxMessage.class, true);
		} catch (Exception e) {
		}

		try {
			TableUtils.createTable(connectionSource, GMailMessage.class);
			TableUtils.createTable(connectionSource, OutboxMessage.class);
		} catch (Exception e) {
		}

		// A null or empty list skips the reinsert. The rows go back into the OUTBOX table of the
		// database being upgraded, not through the content resolver, whose provider would open it
		// again; they keep their ids, which name their draft and attachment files.
		if (oldOutgoingMessages != null && oldOutgoingMessages.size() > 0) {
			try {
				List<ContentValues> contentValues = new ArrayList<ContentValues>(oldOutgoingMessages.size());

				for (OutboxMessage oldMessage : oldOutgoingMessages) {
					contentValues.add(OutboxMessage.toContentValues(oldMessage, true));
				}

				int numRows = 0;
				for (ContentValues values : contentValues) {
					if (database.insert("OUTBOX", null, values) != -1) {
						numRows++;
					}
				}

				if (oldOutgoingMessages.size() != numRows) {
					oldOutgoingMessages.size();
				}
			} catch (Exception e) {
			}
		}

	}

}
