/*
 * Holds shared string constants: the data file extension, config and element key names, action
 * names, list sort orders and log category names. Two encodings are read at class load from
 * Velocity's runtime settings, falling back to the JVM's file.encoding property.
 */
package org.j69.eewiki.wiki;

import org.apache.velocity.runtime.RuntimeSingleton;

public final class WikiConstants {


	public static final String WIKI_DATA_EXTENSION = "dat";

	public static final String WIKI_CONFIG_FILE = "wiki-config-file";

	public static final String WIKI_ELKEY_CONFIG = "config";

	public static final String WIKI_ELKEY_BASE = "basedir";

	public static final String WIKI_ELKEY_CONTENTS = "contents";

	public static final String WIKI_ELKEY_EDITCONTENTS = "editcontents";

	public static final String WIKI_ELKEY_PREVIEW = "preview";

	public static final String WIKI_ELKEY_RECENT = "recent";

	public static final String WIKI_ELKEY_LIST = "list";

	public static final String WIKI_ELKEY_PID = "pid";

	public static final String WIKI_ELKEY_ENCPID = "encpid";

	public static final String WIKI_ELKEY_ACTION = "action";

	public static final String WIKI_ACTION_NEW = "new";

	public static final String WIKI_ACTION_EDIT = "edit";

	public static final String WIKI_ACTION_CREATE = "create";

	public static final String WIKI_ACTION_PREVIEW = "preview";

	public static final String WIKI_ACTION_SAVE = "save";

	/**
	 * These match UtilComparator.ASC and DESC, so either pair can be passed to its init.
	 */
	public static final String WIKI_LIST_ASC = "ASC";
	
	public static final String WIKI_LIST_DESC = "DESC";
	
	/**
	 * Fixed once when the class is first loaded, so later changes to the Velocity settings have no
	 * effect here.
	 */
	public static final String DEFAULT_FILE_ENCODING = RuntimeSingleton
			.getString("input.encoding", System
					.getProperty("file.encoding"));

	public static final String DEFAULT_OUT_ENCODING = RuntimeSingleton
			.getString("output.encoding", System
					.getProperty("file.encoding"));
	
	public static final String LOG_CAT_INIT = "Init";
	public static final String LOG_CAT_CONFIG = "Config";
	public static final String LOG_CAT_ACTIONS = "Actions";
	public static final String LOG_CAT_REPOSITORY = "Repository";
	public static final String LOG_CAT_PERSISTER = "Persister";
	public static final String LOG_CAT_TRANSLATOR = "Translator";
	public static final String LOG_CAT_VALIDATOR = "Validator";
	public static final String LOG_CAT_CACHE = "Cache";
	public static final String LOG_CAT_REGISTRY = "Registry";

	public static final String LOG_CAT_EVENT = "Event";

}
