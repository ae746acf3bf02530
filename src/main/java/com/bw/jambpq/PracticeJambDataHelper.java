/*
 * Stores and reads practice-exam content in one local SQLite database: exams, subjects, subject
 * areas, years, questions with their options, answers, images, passages, settings and practice
 * history. The constructor opens the database through the nested OpenHelper, which creates all
 * twelve tables the first time the file is opened. It then compiles one reusable insert statement
 * per table. Insert methods bind entity fields into those statements by position, and the getters
 * run parameterised SELECT * queries and copy columns by index into entity objects. Rows refer to
 * each other only through text codes such as question.subjectCode or option.questionCode; the
 * schema has no foreign keys.
 */
package com.bw.jambpq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bw.jambpq.entity.Exam;
import com.bw.jambpq.entity.Image;
import com.bw.jambpq.entity.Option;
import com.bw.jambpq.entity.Passage;
import com.bw.jambpq.entity.PracticeHistory;
import com.bw.jambpq.entity.Question;
import com.bw.jambpq.entity.Setting;
import com.bw.jambpq.entity.Subject;
import com.bw.jambpq.entity.SubjectArea;
import com.bw.jambpq.entity.Year;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin data-access layer over the SQLite file; callers get plain entity objects or lists and never
 * see cursors. Construct it before any other call, because every method relies on the database
 * handle and the compiled statements set up in the constructor.
 */
public class PracticeJambDataHelper {

	private Context context;
	private static final String DATABASE_NAME = "practice_jamb.db";
	/**
	 * Raising this number makes the next open run OpenHelper.onUpgrade, which drops every table
	 * and recreates it empty, so all stored content and history would be lost.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_EXAM = "exam";
	private static final String TABLE_SUBJECT = "subject";
	private static final String TABLE_SUBJECT_AREA = "subject_area";
	private static final String TABLE_YEAR = "year";
	private static final String TABLE_EXAM_TO_YEAR_MAPPER = "exam_to_year_mapper";
	private static final String TABLE_QUESTION = "question";
	private static final String TABLE_OPTION = "option";
	private static final String TABLE_ANSWER = "answer";
	private static final String TABLE_IMAGE = "image";
	private static final String TABLE_PASSAGE = "passage";
	private static final String TABLE_SETTING = "setting";
	private static final String TABLE_PRACTICE_HISTORY = "practice_history";
	/**
	 * The ? placeholders are bound by 1-based position, so the order of columns in each of these
	 * strings must match the order of the bind calls in the matching insert method.
	 */
	private static final String INSERT1 = "insert into " + TABLE_EXAM + " (code, name, description) values (?,?,?)";
	private static final String INSERT2 = "insert into " + TABLE_SUBJECT + " (code, name, description, selected, examCode)"
			+ " values (?,?,?,?,?)";
	private static final String INSERT3 = "insert into " + TABLE_SUBJECT_AREA + " (code, name, description, subjectCode)"
			+ " values (?,?,?,?)";
	private static final String INSERT4 = "insert into " + TABLE_YEAR + " (year, yearName) values (?,?)";
	private static final String INSERT5 = "insert into " + TABLE_EXAM_TO_YEAR_MAPPER + " (code, year, examCode) values (?,?,?)";
	private static final String INSERT6 = "insert into "
			+ TABLE_QUESTION
			+ " (code, message, hint, number, subjectAreaCode, passageCode, answerCode, imageCode, subjectCode, year)"
			+ " values (?,?,?,?,?,?,?,?,?,?)";
	private static final String INSERT7 = "insert into " + TABLE_OPTION + " (name, message, isCorrect, questionCode)"
			+ " values (?,?,?,?)";
	private static final String INSERT8 = "insert into " + TABLE_ANSWER + " (code, message) values (?,?)";
	private static final String INSERT9 = "insert into " + TABLE_IMAGE + " (code, title, imageString) values (?,?,?)";
	private static final String INSERT10 = "insert into " + TABLE_PASSAGE + " (code, message) values (?,?)";
	private static final String INSERT11 = "insert into " + TABLE_SETTING + " (name, value) values (?,?)";
	private static final String INSERT12 = "insert into " + TABLE_PRACTICE_HISTORY
			+ " (code, lastPracticeDate, score, subject, year) values (?,?,?,?,?)";
	/**
	 * Static, so all instances share one handle and each new instance replaces it with the one it
	 * just opened. OpenHelper.close and finalize read this same field rather than a parameter.
	 */
	private static SQLiteDatabase db;
	/**
	 * Each statement is compiled once and reused for every insert into its table. Each insert
	 * method rebinds all of its placeholders on every call, so values left over from the previous
	 * call never leak into the next row.
	 */
	private SQLiteStatement insertStmt1;
	private SQLiteStatement insertStmt2;
	private SQLiteStatement insertStmt3;
	private SQLiteStatement insertStmt4;
	private SQLiteStatement insertStmt5;
	private SQLiteStatement insertStmt6;
	private SQLiteStatement insertStmt7;
	private SQLiteStatement insertStmt8;
	private SQLiteStatement insertStmt9;
	private SQLiteStatement insertStmt10;
	private SQLiteStatement insertStmt11;
	private SQLiteStatement insertStmt12;

	/**
	 * getWritableDatabase creates the file and runs OpenHelper.onCreate on first use, so the
	 * tables exist before the statements below are compiled. compileStatement would fail on a
	 * table that does not exist.
	 */
	public PracticeJambDataHelper(Context context) {
		this.context = context;
		OpenHelper openHelper = new OpenHelper(this.context);
		db = openHelper.getWritableDatabase();
		insertStmt1 = db.compileStatement(INSERT1);
		insertStmt2 = db.compileStatement(INSERT2);
		insertStmt3 = db.compileStatement(INSERT3);
		insertStmt4 = db.compileStatement(INSERT4);
		insertStmt5 = db.compileStatement(INSERT5);
		insertStmt6 = db.compileStatement(INSERT6);
		insertStmt7 = db.compileStatement(INSERT7);
		insertStmt8 = db.compileStatement(INSERT8);
		insertStmt9 = db.compileStatement(INSERT9);
		insertStmt10 = db.compileStatement(INSERT10);
		insertStmt11 = db.compileStatement(INSERT11);
		insertStmt12 = db.compileStatement(INSERT12);
	}

	/**
	 * Returns the new row id from executeInsert, or -1 if SQLite reports a failure. bindString
	 * rejects a null argument with IllegalArgumentException, so every field bound here must be
	 * non-null.
	 */
	public long insertExam(Exam exam) {
		this.insertStmt1.bindString(1, exam.getCode());
		this.insertStmt1.bindString(2, exam.getName());
		this.insertStmt1.bindString(3, exam.getDescription());
		return this.insertStmt1.executeInsert();
	}

	/**
	 * selected is stored as text; getSelectedSubject later matches only the exact string 'true',
	 * so any other spelling leaves the subject unselected.
	 */
	public long insertSubject(Subject subject) {
		this.insertStmt2.bindString(1, subject.getCode());
		this.insertStmt2.bindString(2, subject.getName());
		this.insertStmt2.bindString(3, subject.getDescription());
		this.insertStmt2.bindString(4, subject.getSelected());
		this.insertStmt2.bindString(5, subject.getExamCode());
		return this.insertStmt2.executeInsert();
	}

	public long insertSubjectArea(SubjectArea subjectArea) {
		this.insertStmt3.bindString(1, subjectArea.getCode());
		this.insertStmt3.bindString(2, subjectArea.getName());
		this.insertStmt3.bindString(3, subjectArea.getDescription());
		this.insertStmt3.bindString(4, subjectArea.getSubjectCode());
		return this.insertStmt3.executeInsert();
	}

	public long insertYear(Year year) {
		// The year column is TEXT, so the number is written as its decimal string, for example
		// 2005 becomes "2005". getYearByNumber and getAllYear parse it back with Integer.valueOf.
		this.insertStmt4.bindString(1, String.valueOf(year.getYear()));
		this.insertStmt4.bindString(2, year.getYearName());
		return this.insertStmt4.executeInsert();
	}

	/**
	 * Unlike the other inserts, this one takes loose values rather than an entity.
	 */
	public long insertExamToYearMapper(String code, Integer year, String examCode) {
		this.insertStmt5.bindString(1, code);
		// The Integer is unboxed, so a null year throws NullPointerException. bindDouble sends
		// 2005 as 2005.0, and the column's INTEGER affinity stores it back as the integer 2005
		// because there is no fractional part.
		this.insertStmt5.bindDouble(2, year);
		this.insertStmt5.bindString(3, examCode);
		return this.insertStmt5.executeInsert();
	}

	/**
	 * All ten columns are bound as strings, including number and year. A question without a
	 * passage, image or answer must therefore carry some non-null placeholder code, because
	 * bindString refuses null.
	 */
	public long insertQuestion(Question question) {
		this.insertStmt6.bindString(1, question.getCode());
		this.insertStmt6.bindString(2, question.getMessage());
		this.insertStmt6.bindString(3, question.getHint());
		this.insertStmt6.bindString(4, question.getNumber());
		this.insertStmt6.bindString(5, question.getSubjectAreaCode());
		this.insertStmt6.bindString(6, question.getPassageCode());
		this.insertStmt6.bindString(7, question.getAnswerCode());
		this.insertStmt6.bindString(8, question.getImageCode());
		this.insertStmt6.bindString(9, question.getSubjectCode());
		this.insertStmt6.bindString(10, question.getYear());
		return this.insertStmt6.executeInsert();
	}

	/**
	 * Options are linked to their question only through questionCode; getAllOption reads them back
	 * with that code. isCorrect is kept as text, not as a boolean.
	 */
	public long insertOption(Option option) {
		this.insertStmt7.bindString(1, option.getName());
		this.insertStmt7.bindString(2, option.getMessage());
		this.insertStmt7.bindString(3, option.getIsCorrect());
		this.insertStmt7.bindString(4, option.getQuestionCode());
		return this.insertStmt7.executeInsert();
	}

	/**
	 * Takes raw values; the answer code is what question.answerCode refers to.
	 */
	public long insertAnswer(String code, String message) {
		this.insertStmt8.bindString(1, code);
		this.insertStmt8.bindString(2, message);
		return this.insertStmt8.executeInsert();
	}

	/**
	 * imageString holds the whole image payload as one text value in the row.
	 */
	public long insertImage(Image image) {
		this.insertStmt9.bindString(1, image.getCode());
		this.insertStmt9.bindString(2, image.getTitle());
		this.insertStmt9.bindString(3, image.getImageString());
		return this.insertStmt9.executeInsert();
	}

	public long insertPassage(Passage passage) {
		this.insertStmt10.bindString(1, passage.getCode());
		this.insertStmt10.bindString(2, passage.getMessage());
		return this.insertStmt10.executeInsert();
	}

	public long insertSetting(Setting setting) {
		this.insertStmt11.bindString(1, setting.getName());
		this.insertStmt11.bindString(2, setting.getValue());
		return this.insertStmt11.executeInsert();
	}

	/**
	 * lastPracticeDate and score are stored as text, exactly as the entity supplies them. No
	 * formatting or conversion happens here.
	 */
	public long insertPracticeHistory(PracticeHistory practiceHistory) {
		this.insertStmt12.bindString(1, practiceHistory.getCode());
		this.insertStmt12.bindString(2, practiceHistory.getLastPracticeDate());
		this.insertStmt12.bindString(3, practiceHistory.getScore());
		this.insertStmt12.bindString(4, practiceHistory.getSubject());
		this.insertStmt12.bindString(5, practiceHistory.getYear());
		return this.insertStmt12.executeInsert();
	}

	/**
	 * Empties every table but keeps the schema, including settings and practice history. Because
	 * id is INTEGER PRIMARY KEY without AUTOINCREMENT, SQLite hands out ids starting again from 1
	 * once a table is empty.
	 */
	public void deleteAll() {
		db.delete(TABLE_EXAM, null, null);
		db.delete(TABLE_SUBJECT, null, null);
		db.delete(TABLE_SUBJECT_AREA, null, null);
		db.delete(TABLE_YEAR, null, null);
		db.delete(TABLE_EXAM_TO_YEAR_MAPPER, null, null);
		db.delete(TABLE_QUESTION, null, null);
		db.delete(TABLE_OPTION, null, null);
		db.delete(TABLE_ANSWER, null, null);
		db.delete(TABLE_IMAGE, null, null);
		db.delete(TABLE_PASSAGE, null, null);
		db.delete(TABLE_SETTING, null, null);
		db.delete(TABLE_PRACTICE_HISTORY, null, null);
	}

	/**
	 * Looks up a setting row by its name and returns its value column. It returns an empty string
	 * rather than null when no row matches, and only the first matching row is read.
	 */
	public String getUserName(String userName) {
		String name = "";
		String q = "SELECT * FROM " + TABLE_SETTING + " WHERE name = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(userName) });
		if (cursor.moveToFirst()) {
			// Column 0 of SELECT * is id, so index 2 of the setting table (id, name, value) is
			// value.
			name = cursor.getString(2);
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return name;
	}

	/**
	 * Returns null when no exam has this name. When several rows match, the loop builds a new
	 * object for each one, so the last row the cursor yields wins.
	 */
	public Exam getExamByName(String examName) {
		Exam exam = null;
		String q = "SELECT * FROM " + TABLE_EXAM + " WHERE name = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(examName) });
		if (cursor.moveToFirst()) {
			do {
				exam = new Exam();
				// Indices skip column 0 (id): 1 is code, 2 is name, 3 is description, following
				// the CREATE TABLE order in onCreate.
				exam.setCode(cursor.getString(1));
				exam.setName(cursor.getString(2));
				exam.setDescription(cursor.getString(3));
			} while (cursor.moveToNext());
		}
		// rawQuery returns a cursor rather than null, so in practice this just closes the cursor.
		// Closing it releases its window before the method returns.
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return exam;
	}

	/**
	 * Same lookup as getUserName, but it returns the whole Setting and gives null, not an empty
	 * string, when the name is absent.
	 */
	public Setting getSettingByName(String settingName) {
		Setting setting = null;
		String q = "SELECT * FROM " + TABLE_SETTING + " WHERE name = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(settingName) });
		if (cursor.moveToFirst()) {
			do {
				setting = new Setting();
				setting.setName(cursor.getString(1));
				setting.setValue(cursor.getString(2));
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return setting;
	}

	/**
	 * The subject table order is id, code, name, description, selected, examCode. That is why
	 * examCode comes from index 5 and selected from index 4, even though the setters are called in
	 * the other order.
	 */
	public Subject getSubjectByCode(String subjectCode) {
		Subject subject = null;
		String q = "SELECT * FROM " + TABLE_SUBJECT + " WHERE code = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(subjectCode) });
		if (cursor.moveToFirst()) {
			do {
				subject = new Subject();
				subject.setCode(cursor.getString(1));
				subject.setName(cursor.getString(2));
				subject.setDescription(cursor.getString(3));
				subject.setExamCode(cursor.getString(5));
				subject.setSelected(cursor.getString(4));
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return subject;
	}

	/**
	 * Returns null when the code is unknown. Callers follow question.passageCode here to fetch
	 * shared reading text.
	 */
	public Passage getPassageByCode(String passageCode) {
		Passage passage = null;
		String q = "SELECT * FROM " + TABLE_PASSAGE + " WHERE code = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(passageCode) });
		if (cursor.moveToFirst()) {
			do {
				passage = new Passage();
				passage.setCode(cursor.getString(1));
				passage.setMessage(cursor.getString(2));
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return passage;
	}

	/**
	 * Maps all ten question columns, indices 1 to 10, in table order. Returns null when no row has
	 * this code, and the last row wins if the code is duplicated.
	 */
	public Question getQuestionByCode(String questionCode) {
		Question question = null;
		String q = "SELECT * FROM " + TABLE_QUESTION + " WHERE code = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(questionCode) });
		if (cursor.moveToFirst()) {
			do {
				question = new Question();
				question.setCode(cursor.getString(1));
				question.setMessage(cursor.getString(2));
				question.setHint(cursor.getString(3));
				question.setNumber(cursor.getString(4));
				question.setSubjectAreaCode(cursor.getString(5));
				question.setPassageCode(cursor.getString(6));
				question.setAnswerCode(cursor.getString(7));
				question.setImageCode(cursor.getString(8));
				question.setSubjectCode(cursor.getString(9));
				question.setYear(cursor.getString(10));
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return question;
	}

	/**
	 * Resolves question.imageCode to the stored image text; returns null when there is no match.
	 */
	public Image getImageByCode(String imageCode) {
		Image image = null;
		String q = "SELECT * FROM " + TABLE_IMAGE + " WHERE code = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(imageCode) });
		if (cursor.moveToFirst()) {
			do {
				image = new Image();
				image.setCode(cursor.getString(1));
				image.setTitle(cursor.getString(2));
				image.setImageString(cursor.getString(3));
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return image;
	}

	public SubjectArea getSubjectAreaByCode(String subjectAreaCode) {
		SubjectArea subjectArea = null;
		String q = "SELECT * FROM " + TABLE_SUBJECT_AREA + " WHERE code = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(subjectAreaCode) });
		if (cursor.moveToFirst()) {
			do {
				subjectArea = new SubjectArea();
				subjectArea.setCode(cursor.getString(1));
				subjectArea.setName(cursor.getString(2));
				subjectArea.setDescription(cursor.getString(3));
				subjectArea.setSubjectCode(cursor.getString(4));
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return subjectArea;
	}

	/**
	 * Same mapping as getSubjectByCode but keyed on name. updateSubject also matches on name, so
	 * the name effectively acts as a subject's lookup key.
	 */
	public Subject getSubjectByName(String subjectName) {
		Subject subject = null;
		String q = "SELECT * FROM " + TABLE_SUBJECT + " WHERE name = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(subjectName) });
		if (cursor.moveToFirst()) {
			do {
				subject = new Subject();
				subject.setCode(cursor.getString(1));
				subject.setName(cursor.getString(2));
				subject.setDescription(cursor.getString(3));
				subject.setExamCode(cursor.getString(5));
				subject.setSelected(cursor.getString(4));
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return subject;
	}

	public PracticeHistory getPracticeHistoryByCode(String practiceCode) {
		PracticeHistory practiceHistory = null;
		String q = "SELECT * FROM " + TABLE_PRACTICE_HISTORY + " WHERE code = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(practiceCode) });
		if (cursor.moveToFirst()) {
			do {
				practiceHistory = new PracticeHistory();
				practiceHistory.setCode(cursor.getString(1));
				practiceHistory.setLastPracticeDate(cursor.getString(2));
				practiceHistory.setScore(cursor.getString(3));
				practiceHistory.setSubject(cursor.getString(4));
				practiceHistory.setYear(cursor.getString(5));
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return practiceHistory;
	}

	/**
	 * Both filters compare text, so year must be passed exactly as it was stored; for example
	 * "2005" matches, while "2005.0" or " 2005" does not. Returns null when this subject and year
	 * have no history row.
	 */
	public PracticeHistory getPracticeHistoryBySubjectYear(String subjectName, String year) {
		PracticeHistory practiceHistory = null;
		String q = "SELECT * FROM " + TABLE_PRACTICE_HISTORY + " WHERE subject = ? and year = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(subjectName), String.valueOf(year) });
		if (cursor.moveToFirst()) {
			do {
				practiceHistory = new PracticeHistory();
				practiceHistory.setCode(cursor.getString(1));
				practiceHistory.setLastPracticeDate(cursor.getString(2));
				practiceHistory.setScore(cursor.getString(3));
				practiceHistory.setSubject(cursor.getString(4));
				practiceHistory.setYear(cursor.getString(5));
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return practiceHistory;
	}

	/**
	 * The argument is compared against the TEXT year column, so pass the same string insertYear
	 * wrote, for example "2005".
	 */
	public Year getYearByNumber(String year) {
		Year yearR = null;
		String q = "SELECT * FROM " + TABLE_YEAR + " WHERE year = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(year) });
		if (cursor.moveToFirst()) {
			do {
				yearR = new Year();
				// Parses the stored text back into an Integer. A non-numeric stored value would
				// throw NumberFormatException here.
				yearR.setYear(Integer.valueOf(cursor.getString(1)));
				yearR.setYearName(cursor.getString(2));
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return yearR;
	}

	/**
	 * Returns an empty list, never null, when the table has no rows. Rows come back in SQLite's
	 * scan order, since the query has no ORDER BY.
	 */
	public List<Subject> getAllSubject() {
		List<Subject> list = new ArrayList<Subject>();
		String q = "SELECT * FROM " + TABLE_SUBJECT + ";";
		Cursor cursor = db.rawQuery(q, null);
		if (cursor.moveToFirst()) {
			do {
				Subject subject = new Subject();
				subject.setCode(cursor.getString(1));
				subject.setName(cursor.getString(2));
				subject.setDescription(cursor.getString(3));
				subject.setExamCode(cursor.getString(5));
				subject.setSelected(cursor.getString(4));
				list.add(subject);
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns every question for one subject code and year, with both compared as text. The list
	 * is empty when nothing matches, and the order is not guaranteed because the query has no
	 * ORDER BY.
	 */
	public List<Question> getAllQuestion(String subjectCode, String year) {
		List<Question> list = new ArrayList<Question>();
		String q = "SELECT * FROM " + TABLE_QUESTION + " WHERE subjectCode = ? and year = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(subjectCode), String.valueOf(year) });
		if (cursor.moveToFirst()) {
			do {
				Question question = new Question();
				question.setCode(cursor.getString(1));
				question.setMessage(cursor.getString(2));
				question.setHint(cursor.getString(3));
				question.setNumber(cursor.getString(4));
				question.setSubjectAreaCode(cursor.getString(5));
				question.setPassageCode(cursor.getString(6));
				question.setAnswerCode(cursor.getString(7));
				question.setImageCode(cursor.getString(8));
				question.setSubjectCode(cursor.getString(9));
				question.setYear(cursor.getString(10));
				list.add(question);
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Collects every option row whose questionCode equals the argument, for example the lettered
	 * choices of one question. The list is empty if the code has no options.
	 */
	public List<Option> getAllOption(String questionCode) {
		List<Option> list = new ArrayList<Option>();
		String q = "SELECT * FROM " + TABLE_OPTION + " WHERE questionCode = ?;";
		Cursor cursor = db.rawQuery(q, new String[] { String.valueOf(questionCode) });
		if (cursor.moveToFirst()) {
			do {
				Option option = new Option();
				option.setName(cursor.getString(1));
				option.setMessage(cursor.getString(2));
				option.setIsCorrect(cursor.getString(3));
				option.setQuestionCode(cursor.getString(4));
				list.add(option);
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	public List<Subject> getSelectedSubject() {
		List<Subject> list = new ArrayList<Subject>();
		// The literal 'true' must match the stored text exactly; values such as 'True' or '1' are
		// not treated as selected.
		String q = "SELECT * FROM " + TABLE_SUBJECT + " WHERE selected = 'true';";
		Cursor cursor = db.rawQuery(q, null);
		if (cursor.moveToFirst()) {
			do {
				Subject subject = new Subject();
				subject.setCode(cursor.getString(1));
				subject.setName(cursor.getString(2));
				subject.setDescription(cursor.getString(3));
				subject.setExamCode(cursor.getString(5));
				subject.setSelected(cursor.getString(4));
				list.add(subject);
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Each stored year text is parsed to an Integer, as in getYearByNumber, so one malformed row
	 * makes the whole call throw.
	 */
	public List<Year> getAllYear() {
		List<Year> list = new ArrayList<Year>();
		String q = "SELECT * FROM " + TABLE_YEAR + ";";
		Cursor cursor = db.rawQuery(q, null);
		if (cursor.moveToFirst()) {
			do {
				Year year = new Year();
				year.setYear(Integer.valueOf(cursor.getString(1)));
				year.setYearName(cursor.getString(2));
				list.add(year);
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns every history row with no filter or ordering, and an empty list when none exist.
	 */
	public List<PracticeHistory> getAllPracticeHistory() {
		List<PracticeHistory> list = new ArrayList<PracticeHistory>();
		String q = "SELECT * FROM " + TABLE_PRACTICE_HISTORY + ";";
		Cursor cursor = db.rawQuery(q, null);
		if (cursor.moveToFirst()) {
			do {
				PracticeHistory practiceHistory = new PracticeHistory();
				practiceHistory.setCode(cursor.getString(1));
				practiceHistory.setLastPracticeDate(cursor.getString(2));
				practiceHistory.setScore(cursor.getString(3));
				practiceHistory.setSubject(cursor.getString(4));
				practiceHistory.setYear(cursor.getString(5));
				list.add(practiceHistory);
			} while (cursor.moveToNext());
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Overwrites all five columns of every row whose name equals the subject's name, and returns
	 * how many rows changed. Because the match uses the new object's own name, this cannot rename
	 * a subject: a changed name finds no row and the method returns 0. It is mainly used to flip
	 * selected.
	 */
	public Integer updateSubject(Subject subject) {
		ContentValues cv = new ContentValues();
		cv.put("code", subject.getCode());
		cv.put("name", subject.getName());
		cv.put("description", subject.getDescription());
		cv.put("examCode", subject.getExamCode());
		cv.put("selected", subject.getSelected());
		String[] cv1 = { subject.getName() };
		return db.update(TABLE_SUBJECT, cv, "name = ?", cv1);
	}

	/**
	 * Matches on code, so every column except code can change. Returns the number of rows updated;
	 * 0 means no history exists yet for that code, so the caller would have to insert one.
	 */
	public Integer updatePracticeHistory(PracticeHistory practiceHistory) {
		ContentValues cv = new ContentValues();
		cv.put("code", practiceHistory.getCode());
		cv.put("lastPracticeDate", practiceHistory.getLastPracticeDate());
		cv.put("score", practiceHistory.getScore());
		cv.put("subject", practiceHistory.getSubject());
		cv.put("year", practiceHistory.getYear());
		String[] cv1 = { practiceHistory.getCode() };
		return db.update(TABLE_PRACTICE_HISTORY, cv, "code = ?", cv1);
	}

	/**
	 * Static nested helper that owns creating and upgrading the schema. Its close and finalize act
	 * on the outer class's static db field.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every table starts with an id INTEGER PRIMARY KEY, which makes column 0 of each
			// SELECT * result the row id. This is why all the getters start reading at index 1.
			db.execSQL("CREATE TABLE exam (id INTEGER PRIMARY KEY, code TEXT, name TEXT, description TEXT)");
			System.out.println("Creation of table was successful: exam");

			db.execSQL("CREATE TABLE subject (id INTEGER PRIMARY KEY, code TEXT, name TEXT, description TEXT, selected TEXT, examCode TEXT)");
			System.out.println("Creation of table was successful: subject");

			db.execSQL("CREATE TABLE subject_area (id INTEGER PRIMARY KEY, code TEXT, name TEXT, description TEXT, subjectCode TEXT)");
			System.out.println("Creation of table was successful: subject_area");

			db.execSQL("CREATE TABLE year (id INTEGER PRIMARY KEY, year TEXT, yearName TEXT)");
			System.out.println("Creation of table was successful: year");

			// This year column is INTEGER, unlike the TEXT year columns in year, question and
			// practice_history, which is why insertExamToYearMapper binds it as a number.
			db.execSQL("CREATE TABLE exam_to_year_mapper (id INTEGER PRIMARY KEY, code TEXT, year INTEGER, examCode TEXT)");
			System.out.println("Creation of table was successful: exam_to_year_mapper");

			db.execSQL("CREATE TABLE question (id INTEGER PRIMARY KEY, code TEXT, message TEXT, hint TEXT, number TEXT, subjectAreaCode TEXT, passageCode TEXT, answerCode TEXT, imageCode TEXT, subjectCode TEXT, year TEXT)");
			System.out.println("Creation of table was successful: question");

			db.execSQL("CREATE TABLE option (id INTEGER PRIMARY KEY, name TEXT, message TEXT, isCorrect TEXT, questionCode TEXT)");
			System.out.println("Creation of table was successful: option");

			db.execSQL("CREATE TABLE answer (id INTEGER PRIMARY KEY, code TEXT, message TEXT)");
			System.out.println("Creation of table was successful: answer");

			db.execSQL("CREATE TABLE image (id INTEGER PRIMARY KEY, code TEXT, title TEXT, imageString TEXT)");
			System.out.println("Creation of table was successful: image");

			db.execSQL("CREATE TABLE passage (id INTEGER PRIMARY KEY, code TEXT, message TEXT)");
			System.out.println("Creation of table was successful: passage");

			db.execSQL("CREATE TABLE setting (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
			System.out.println("Creation of table was successful: setting");

			db.execSQL("CREATE TABLE practice_history (id INTEGER PRIMARY KEY, code TEXT, lastPracticeDate TEXT, score TEXT, subject TEXT, year TEXT)");
			System.out.println("Creation of table was successful: practice_history");
		}

		/**
		 * Runs only when DATABASE_VERSION is higher than the version stored in the file. It drops
		 * all twelve tables, including user settings and history, and then rebuilds them empty
		 * through onCreate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Example", "Upgrading database, this will drop tables and recreate.");
			db.execSQL("DROP TABLE IF EXISTS exam");
			db.execSQL("DROP TABLE IF EXISTS subject");
			db.execSQL("DROP TABLE IF EXISTS subject_area");
			db.execSQL("DROP TABLE IF EXISTS year");
			db.execSQL("DROP TABLE IF EXISTS exam_to_year_mapper");
			db.execSQL("DROP TABLE IF EXISTS question");
			db.execSQL("DROP TABLE IF EXISTS option");
			db.execSQL("DROP TABLE IF EXISTS answer");
			db.execSQL("DROP TABLE IF EXISTS image");
			db.execSQL("DROP TABLE IF EXISTS passage");
			db.execSQL("DROP TABLE IF EXISTS setting");
			db.execSQL("DROP TABLE IF EXISTS practice_history");
			onCreate(db);
		}

		@Override
		public synchronized void close() {
			// Refers to the outer static handle, not a parameter. It closes that connection and
			// only then lets SQLiteOpenHelper close its own state; if no handle was ever opened,
			// nothing is closed.
			if (db != null) {
				db.close();
				super.close();
			}
		}

		/**
		 * Runs when the garbage collector reclaims the helper. It only logs a message if the
		 * shared handle is still open and does not close anything itself.
		 */
		@Override
		protected void finalize() {
			if (db != null && db.isOpen()) {
				Log.i("PracticeJambDb", "close() was never explicitly called on database'");
			}
		}
	}
}
