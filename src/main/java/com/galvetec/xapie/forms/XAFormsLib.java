/*
 * Registers a Lua library named XAPIE.Forms whose setters store the archive, draft and temporary
 * directory names passed from Lua as Java strings on the library instance.
 */
package com.galvetec.xapie.forms;

import android.content.Context;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;

import org.luaj.vm2.LuaString;

public class XAFormsLib extends LuaLibrary {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Each directory stays null until its setter is called, and a later call overwrites the
	 * earlier value.
	 */
	private String archiveDirectory;
	private String draftDirectory;
	private String tempDirectory;

	public XAFormsLib(Context c) {
		super(c);
	}

	@Override
	protected String getLibraryName() {
		return "XAPIE.Forms";
	}

	@LuaExportStatic
	public void createNewForm() {

	}

	@LuaExportStatic
	public void openForm() {

	}

	@LuaExportStatic
	public void openExternalForm() {

	}

	@LuaExportStatic
	public void setArchiveDirectory(LuaString dir) {
		this.archiveDirectory = dir.tojstring();
	}

	@LuaExportStatic
	public void setDraftDirectory(LuaString dir) {
		this.draftDirectory = dir.tojstring();
	}

	@LuaExportStatic
	public void setTemporaryDirectory(LuaString dir) {
		this.tempDirectory = dir.tojstring();
	}

}
