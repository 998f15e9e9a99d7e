package com.galvetec.luajtest;

import android.os.Bundle;
import android.widget.TextView;

import com.galvetec.xapie.core.LuaExport;
import com.galvetec.xapie.core.XAApplication;
import com.galvetec.xapie.core.XABaseActivity;

import org.luaj.vm2.LuaString;

/**
 * The example's screen, for the root and (as DetailActivity) the Detail screen: one line of text
 * that the scripts set as the view model's "status". A tap on it is the "clicked" event, a long
 * tap the "longClicked" event.
 */
public class BaseLuaActivity extends XABaseActivity {

	private TextView status;

	public BaseLuaActivity() {
		super(R.string.title_activity_base_lua);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which runs the scripts that present the other screens.
		((XAApplication) getApplication()).setViewControllerFactory(new LuaViewControllerFactory());
		status = new TextView(this);
		status.setId(R.id.textView);
		status.setTextSize(20);
		status.setOnClickListener(v -> getObservers().onEvent("Clicked"));
		status.setOnLongClickListener(v -> {
			getObservers().onEvent("LongClicked");
			return true;
		});
		super.onCreate(savedInstanceState);
		setContentView(status);
	}

	@LuaExport
	public void setStatus(LuaString text) {
		status.setText(text.tojstring());
	}
}
