package com.galvetec.xapie.db;

import org.luaj.vm2.LuaTable;

/**
 * The statement's type comes from its leading keyword; DBTask chooses how to run it from that
 * type.
 */
public class DBStatement extends DBAction {

	/**
	 * SQL statement being executed in this object.
	 */
	private String sqlStatement;

	private SqlType type;

	private LuaTable parameterList;

	/**
	 * SqlType type.
	 */
	public enum SqlType {

		/**
		 * Any SQL statement that queries a database. e.g. SELECT
		 */
		QUERY("SELECT"),

		/**
		 * An SQL statement that changes data in the database. e.g. UPDATE, INSERT.
		 */
		UPDATE("UPDATE"), INSERT("INSERT"),
		/**
		 * Any other SQL statement, e.g. one that creates, alters or drops a table.
		 */
		CREATE("CREATE"), ALTER("ALTER"), DROP("DROP"), DELETE("DELETE");

		/**
		 * The keyword a statement must begin with to get this type. toString returns it for the
		 * prefix tests.
		 */
		private String string;

		SqlType(String string) {
			this.string = string;
		}

		@Override
		public String toString() {
			return string;
		}
	}

	public DBStatement(String sqlStatement, LuaTable parameterList) {
		this.setSqlStatement(sqlStatement);
		this.parameterList = parameterList;
	}

	/**
	 * Getter for the SQL statement object attribute.
	 * 
	 * @return the SQL statement
	 */
	public String getSqlStatement() {
		return sqlStatement;
	}

	/**
	 * Setter for SQLStatement object attribute. The statement is only stored
	 * when its type is recognised.
	 * 
	 * @param sqlStatement
	 *            The SQl statement to be executed
	 */
	public void setSqlStatement(String sqlStatement) {
		// The prefix test is case-sensitive and allows no leading whitespace, so "select ..." or "
		// SELECT ..." gets a null type. For example, "SELECT * FROM news" gives QUERY.
		if (sqlStatement.startsWith(SqlType.UPDATE.toString()))
			setType(SqlType.UPDATE);
		else if (sqlStatement.startsWith(SqlType.INSERT.toString()))
			setType(SqlType.INSERT);
		else if (sqlStatement.startsWith(SqlType.QUERY.toString()))
			setType(SqlType.QUERY);
		else if (sqlStatement.startsWith(SqlType.CREATE.toString()))
			setType(SqlType.CREATE);
		else if (sqlStatement.startsWith(SqlType.ALTER.toString()))
			setType(SqlType.ALTER);
		else if (sqlStatement.startsWith(SqlType.DROP.toString()))
			setType(SqlType.DROP);
		else if (sqlStatement.startsWith(SqlType.DELETE.toString()))
			setType(SqlType.DELETE);
		else
			setType(null);

		// On no match the type becomes null but the previously stored text is kept.
		if (this.getType() != null)
			this.sqlStatement = sqlStatement;

	}

	public SqlType getType() {
		return type;
	}

	public void setType(SqlType type) {
		this.type = type;
	}

	public LuaTable getParameterList() {
		return parameterList;
	}

	public void setParameterList(LuaTable parameterList) {
		this.parameterList = parameterList;
	}
}
