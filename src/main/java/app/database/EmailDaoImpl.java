/*
 * Stores and reads emails in the demoEmails table and their recipients in demoEmailRecipientMap,
 * all through one RoomDatabase. The constructor builds three reusable statement adapters, each
 * binding an entity's fields to numbered SQL parameters, with a null field bound as SQL NULL. Each
 * write method runs inside a database transaction that commits only when no exception is thrown.
 * Each read method runs a query, turns every cursor row into a DemoEmail or a String, and closes
 * the cursor in a finally block. Inserts skip rows that conflict, so changing an existing email
 * has to go through updateEmails, which finds rows by emailID.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import email.DemoEmail;
import email.EmailRecipient;

/**
 * Implements the repository's EmailDao contract by running SQL directly against the database it is
 * given.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmailDaoImpl implements DemoEmailRepository.EmailDao {
  // Database shared by every method, used for queries, compiled statements and transactions.
  private final RoomDatabase __db;

  // Insert statement for email rows, built once in the constructor and reused for each
  // insertEmails call.
  private final EntityInsertionAdapter<DemoEmail> __insertionAdapterOfDemoEmail;

  // Insert statement for recipient rows; each recipient is tied to its email by the emailID
  // column.
  private final EntityInsertionAdapter<EmailRecipient> __insertionAdapterOfEmailRecipient;

  // Update statement for email rows, which matches existing rows by emailID.
  private final EntityDeletionOrUpdateAdapter<DemoEmail> __updateAdapterOfDemoEmail;

  // Only builds the adapters; each adapter compiles its SQL when it is first used against this
  // database.
  public EmailDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDemoEmail = new EntityInsertionAdapter<DemoEmail>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row that breaks a table constraint is skipped silently rather than
        // throwing, so inserting an email that already exists leaves the stored row unchanged.
        return "INSERT OR IGNORE INTO `demoEmails` (`emailID`,`emailJson`,`subject`,`senderName`,`senderAddress`,`numLinks`,`numAttachments`,`anomalyScorePercent`,`time`,`direction`,`recipientCount`,`campaignID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DemoEmail value) {
        // Parameter positions 1 to 12 follow the column order in createQuery; changing one without
        // the other puts values into the wrong columns.
        if (value.getEmailID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailID());
        }
        if (value.getEmailJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmailJson());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubject());
        }
        if (value.getSenderName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSenderName());
        }
        if (value.getSenderAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSenderAddress());
        }
        if (value.getNumLinks() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getNumLinks());
        }
        if (value.getNumAttachments() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getNumAttachments());
        }
        if (value.getAnomalyScorePercent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getAnomalyScorePercent());
        }
        if (value.getTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTime());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDirection());
        }
        if (value.getRecipientCount() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getRecipientCount());
        }
        if (value.getCampaignID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCampaignID());
        }
      }
    };
    this.__insertionAdapterOfEmailRecipient = new EntityInsertionAdapter<EmailRecipient>(__db) {
      @Override
      public String createQuery() {
        // Recipient rows that conflict are skipped the same way as email rows.
        return "INSERT OR IGNORE INTO `demoEmailRecipientMap` (`_id`,`emailID`,`recipientAddress`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmailRecipient value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getEmailID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmailID());
        }
        if (value.getRecipientAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRecipientAddress());
        }
      }
    };
    this.__updateAdapterOfDemoEmail = new EntityDeletionOrUpdateAdapter<DemoEmail>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw, which ends the surrounding updateEmails
        // transaction without committing. The WHERE clause uses the 13th parameter.
        return "UPDATE OR ABORT `demoEmails` SET `emailID` = ?,`emailJson` = ?,`subject` = ?,`senderName` = ?,`senderAddress` = ?,`numLinks` = ?,`numAttachments` = ?,`anomalyScorePercent` = ?,`time` = ?,`direction` = ?,`recipientCount` = ?,`campaignID` = ? WHERE `emailID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DemoEmail value) {
        if (value.getEmailID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmailID());
        }
        if (value.getEmailJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmailJson());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubject());
        }
        if (value.getSenderName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSenderName());
        }
        if (value.getSenderAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSenderAddress());
        }
        if (value.getNumLinks() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getNumLinks());
        }
        if (value.getNumAttachments() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getNumAttachments());
        }
        if (value.getAnomalyScorePercent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getAnomalyScorePercent());
        }
        if (value.getTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTime());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDirection());
        }
        if (value.getRecipientCount() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getRecipientCount());
        }
        if (value.getCampaignID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCampaignID());
        }
        // Binds emailID a second time, as the WHERE key at position 13, so the row is found by its
        // own ID and position 1 rewrites the key with the same value. A null ID gives WHERE
        // emailID = NULL, which matches no row.
        if (value.getEmailID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEmailID());
        }
      }
    };
  }

  // Builds a DemoEmail from the cursor's current row for queries whose column set is not fixed.
  // getColumnIndex returns -1 for a column the result lacks, and that field becomes null instead
  // of causing an error; for example, a query selecting only emailID and subject gives an email
  // with the other ten fields null.
  private DemoEmail __entityCursorConverter_appDatabaseDemoEmail(Cursor cursor) {
    final int _cursorIndexOfEmailID = cursor.getColumnIndex("emailID");
    final int _cursorIndexOfEmailJson = cursor.getColumnIndex("emailJson");
    final int _cursorIndexOfSubject = cursor.getColumnIndex("subject");
    final int _cursorIndexOfSenderName = cursor.getColumnIndex("senderName");
    final int _cursorIndexOfSenderAddress = cursor.getColumnIndex("senderAddress");
    final int _cursorIndexOfNumLinks = cursor.getColumnIndex("numLinks");
    final int _cursorIndexOfNumAttachments = cursor.getColumnIndex("numAttachments");
    final int _cursorIndexOfAnomalyScorePercent = cursor.getColumnIndex("anomalyScorePercent");
    final int _cursorIndexOfTime = cursor.getColumnIndex("time");
    final int _cursorIndexOfDirection = cursor.getColumnIndex("direction");
    final int _cursorIndexOfRecipientCount = cursor.getColumnIndex("recipientCount");
    final int _cursorIndexOfCampaignID = cursor.getColumnIndex("campaignID");
    String _tmpEmailID;
    // Each field has two paths to null: the column is missing from the result (-1), or the column
    // is present but holds SQL NULL.
    if (_cursorIndexOfEmailID == -1) {
      _tmpEmailID = null;
    } else {
      if (cursor.isNull(_cursorIndexOfEmailID)) {
        _tmpEmailID = null;
      } else {
        _tmpEmailID = cursor.getString(_cursorIndexOfEmailID);
      }
    }
    String _tmpEmailJson;
    if (_cursorIndexOfEmailJson == -1) {
      _tmpEmailJson = null;
    } else {
      if (cursor.isNull(_cursorIndexOfEmailJson)) {
        _tmpEmailJson = null;
      } else {
        _tmpEmailJson = cursor.getString(_cursorIndexOfEmailJson);
      }
    }
    String _tmpSubject;
    if (_cursorIndexOfSubject == -1) {
      _tmpSubject = null;
    } else {
      if (cursor.isNull(_cursorIndexOfSubject)) {
        _tmpSubject = null;
      } else {
        _tmpSubject = cursor.getString(_cursorIndexOfSubject);
      }
    }
    String _tmpSenderName;
    if (_cursorIndexOfSenderName == -1) {
      _tmpSenderName = null;
    } else {
      if (cursor.isNull(_cursorIndexOfSenderName)) {
        _tmpSenderName = null;
      } else {
        _tmpSenderName = cursor.getString(_cursorIndexOfSenderName);
      }
    }
    String _tmpSenderAddress;
    if (_cursorIndexOfSenderAddress == -1) {
      _tmpSenderAddress = null;
    } else {
      if (cursor.isNull(_cursorIndexOfSenderAddress)) {
        _tmpSenderAddress = null;
      } else {
        _tmpSenderAddress = cursor.getString(_cursorIndexOfSenderAddress);
      }
    }
    Integer _tmpNumLinks;
    if (_cursorIndexOfNumLinks == -1) {
      _tmpNumLinks = null;
    } else {
      if (cursor.isNull(_cursorIndexOfNumLinks)) {
        _tmpNumLinks = null;
      } else {
        _tmpNumLinks = cursor.getInt(_cursorIndexOfNumLinks);
      }
    }
    Integer _tmpNumAttachments;
    if (_cursorIndexOfNumAttachments == -1) {
      _tmpNumAttachments = null;
    } else {
      if (cursor.isNull(_cursorIndexOfNumAttachments)) {
        _tmpNumAttachments = null;
      } else {
        _tmpNumAttachments = cursor.getInt(_cursorIndexOfNumAttachments);
      }
    }
    // The score is written with bindDouble but read back with getFloat, so it comes back as a
    // float.
    Float _tmpAnomalyScorePercent;
    if (_cursorIndexOfAnomalyScorePercent == -1) {
      _tmpAnomalyScorePercent = null;
    } else {
      if (cursor.isNull(_cursorIndexOfAnomalyScorePercent)) {
        _tmpAnomalyScorePercent = null;
      } else {
        _tmpAnomalyScorePercent = cursor.getFloat(_cursorIndexOfAnomalyScorePercent);
      }
    }
    Long _tmpTime;
    if (_cursorIndexOfTime == -1) {
      _tmpTime = null;
    } else {
      if (cursor.isNull(_cursorIndexOfTime)) {
        _tmpTime = null;
      } else {
        _tmpTime = cursor.getLong(_cursorIndexOfTime);
      }
    }
    String _tmpDirection;
    if (_cursorIndexOfDirection == -1) {
      _tmpDirection = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDirection)) {
        _tmpDirection = null;
      } else {
        _tmpDirection = cursor.getString(_cursorIndexOfDirection);
      }
    }
    Integer _tmpRecipientCount;
    if (_cursorIndexOfRecipientCount == -1) {
      _tmpRecipientCount = null;
    } else {
      if (cursor.isNull(_cursorIndexOfRecipientCount)) {
        _tmpRecipientCount = null;
      } else {
        _tmpRecipientCount = cursor.getInt(_cursorIndexOfRecipientCount);
      }
    }
    String _tmpCampaignID;
    if (_cursorIndexOfCampaignID == -1) {
      _tmpCampaignID = null;
    } else {
      if (cursor.isNull(_cursorIndexOfCampaignID)) {
        _tmpCampaignID = null;
      } else {
        _tmpCampaignID = cursor.getString(_cursorIndexOfCampaignID);
      }
    }
    @SuppressWarnings("UnnecessaryLocalVariable")
    final DemoEmail _result = new DemoEmail(_tmpEmailID,_tmpEmailJson,_tmpSubject,_tmpSenderName,_tmpSenderAddress,_tmpNumLinks,_tmpNumAttachments,_tmpAnomalyScorePercent,_tmpTime,_tmpDirection,_tmpRecipientCount,_tmpCampaignID);
    return _result;
  }

  // Runs a caller-built query and maps every row through the tolerant converter above, so the
  // query may select any subset of the email columns. No rows gives an empty list.
  @Override
  public List<DemoEmail> queryEmails(SupportSQLiteQuery query) {
    // Room check that this blocking call is not made from inside a coroutine-suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cursor copying and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sizes the list to the row count so it does not have to grow while rows are added.
      final List<DemoEmail> _result = new ArrayList<DemoEmail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DemoEmail _item;
        _item = __entityCursorConverter_appDatabaseDemoEmail(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Looks up one email by ID. It returns null when no row matches and reads only the first row if
  // more than one matches. A null id is bound as NULL, and emailID = NULL never matches, so a null
  // id always returns null.
  @Override
  public DemoEmail findEmailById(String id) {
    final String _sql = "SELECT * FROM demoEmails WHERE emailID = ?";
    // Takes a statement with one argument slot from Room's shared pool; it must be released after
    // use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Unlike the converter, this path throws if any expected column is missing, because SELECT *
      // on demoEmails is expected to return all twelve.
      final int _cursorIndexOfEmailID = CursorUtil.getColumnIndexOrThrow(_cursor, "emailID");
      final int _cursorIndexOfEmailJson = CursorUtil.getColumnIndexOrThrow(_cursor, "emailJson");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
      final int _cursorIndexOfSenderAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "senderAddress");
      final int _cursorIndexOfNumLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "numLinks");
      final int _cursorIndexOfNumAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "numAttachments");
      final int _cursorIndexOfAnomalyScorePercent = CursorUtil.getColumnIndexOrThrow(_cursor, "anomalyScorePercent");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfRecipientCount = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientCount");
      final int _cursorIndexOfCampaignID = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignID");
      final DemoEmail _result;
      // moveToFirst returns false on an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        final String _tmpEmailID;
        if (_cursor.isNull(_cursorIndexOfEmailID)) {
          _tmpEmailID = null;
        } else {
          _tmpEmailID = _cursor.getString(_cursorIndexOfEmailID);
        }
        final String _tmpEmailJson;
        if (_cursor.isNull(_cursorIndexOfEmailJson)) {
          _tmpEmailJson = null;
        } else {
          _tmpEmailJson = _cursor.getString(_cursorIndexOfEmailJson);
        }
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfSubject)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        }
        final String _tmpSenderName;
        if (_cursor.isNull(_cursorIndexOfSenderName)) {
          _tmpSenderName = null;
        } else {
          _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        }
        final String _tmpSenderAddress;
        if (_cursor.isNull(_cursorIndexOfSenderAddress)) {
          _tmpSenderAddress = null;
        } else {
          _tmpSenderAddress = _cursor.getString(_cursorIndexOfSenderAddress);
        }
        final Integer _tmpNumLinks;
        if (_cursor.isNull(_cursorIndexOfNumLinks)) {
          _tmpNumLinks = null;
        } else {
          _tmpNumLinks = _cursor.getInt(_cursorIndexOfNumLinks);
        }
        final Integer _tmpNumAttachments;
        if (_cursor.isNull(_cursorIndexOfNumAttachments)) {
          _tmpNumAttachments = null;
        } else {
          _tmpNumAttachments = _cursor.getInt(_cursorIndexOfNumAttachments);
        }
        final Float _tmpAnomalyScorePercent;
        if (_cursor.isNull(_cursorIndexOfAnomalyScorePercent)) {
          _tmpAnomalyScorePercent = null;
        } else {
          _tmpAnomalyScorePercent = _cursor.getFloat(_cursorIndexOfAnomalyScorePercent);
        }
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        final String _tmpDirection;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        }
        final Integer _tmpRecipientCount;
        if (_cursor.isNull(_cursorIndexOfRecipientCount)) {
          _tmpRecipientCount = null;
        } else {
          _tmpRecipientCount = _cursor.getInt(_cursorIndexOfRecipientCount);
        }
        final String _tmpCampaignID;
        if (_cursor.isNull(_cursorIndexOfCampaignID)) {
          _tmpCampaignID = null;
        } else {
          _tmpCampaignID = _cursor.getString(_cursorIndexOfCampaignID);
        }
        _result = new DemoEmail(_tmpEmailID,_tmpEmailJson,_tmpSubject,_tmpSenderName,_tmpSenderAddress,_tmpNumLinks,_tmpNumAttachments,_tmpAnomalyScorePercent,_tmpTime,_tmpDirection,_tmpRecipientCount,_tmpCampaignID);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to the pool only after the cursor is closed, and it must not be
      // used after release.
      _statement.release();
    }
  }

  // Inserts all given emails in a single transaction, so an exception leaves none of them stored.
  // Emails that conflict with existing rows are skipped, not replaced.
  @Override
  public void insertEmails(DemoEmail... emails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once for each email.
      __insertionAdapterOfDemoEmail.insert(emails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts recipient rows in one transaction, skipping any row that conflicts.
  @Override
  public void insertRecipients(EmailRecipient... recipients) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmailRecipient.insert(recipients);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the recipient rows of one email, keeping only the addresses listed. For example, with
  // exceptions "a" and "b" the SQL is WHERE emailID=? and recipientAddress not in (?,?), with
  // emailId bound at 1, "a" at 2 and "b" at 3.
  @Override
  public void deleteRecipientsExcept(String emailId, String... exceptions) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM demoEmailRecipientMap WHERE emailID=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and recipientAddress not in (");
    // Writes one comma-separated ? for each exception. With no exceptions the list is empty, and
    // SQLite treats NOT IN () as true, so every recipient of that email is deleted.
    StringUtil.appendPlaceholders(_stringBuilder, exceptions.length);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (emailId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, emailId);
    }
    // Exception values start at parameter 2 because parameter 1 holds emailId. Under SQL rules a
    // null exception makes NOT IN evaluate to NULL, so no rows are deleted.
    _argIndex = 2;
    for (String _item : exceptions) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the delete itself runs inside the transaction; the statement is compiled and bound
    // before the transaction begins.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs a caller-built query and collects column 0 of each row as a String, so the address must
  // be the first selected column. A NULL value becomes a null list entry.
  @Override
  public List<String> queryAddresses(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Updates each email's row by emailID in one transaction. An email with no matching row changes
  // nothing, and a constraint conflict aborts the whole batch.
  @Override
  public void updateEmails(DemoEmail... emails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update statement once for each email.
      __updateAdapterOfDemoEmail.handleMultiple(emails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reports that this DAO depends on no other classes.
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
