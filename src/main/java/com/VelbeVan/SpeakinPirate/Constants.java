/*
 * Table and column names shared by the schema and insert statements for the two SQLite tables;
 * extending BaseColumns supplies _ID, the name of the autoincrement key column.
 */
package com.VelbeVan.SpeakinPirate;

import android.provider.BaseColumns;

public interface Constants extends BaseColumns {
	/* Table and Column Names */
	public static final String TABLE_NAME = "dictionary";
	public static final String ENDING_TABLE_NAME = "endings";
	public static final String LANGUAGE_ID = "language_id";
	public static final String IS_VARIANT = "is_variant";
	public static final String INPUT_WORDS = "input_words";
	public static final String INPUT_WORD_COUNT = "input_word_count";
	public static final String OUTPUT_WORDS = "output_words";
	public static final String EMPTY = "";
}
