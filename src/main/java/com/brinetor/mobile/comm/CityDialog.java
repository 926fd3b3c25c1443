/*
 * Shows a fixed-size, centred pop-up list of the cities the caller passes in, and hands the tapped
 * city's name and id to a PriorityListener. The constructor inflates the same adda_dialog layout
 * the province dialog uses, wires its close button, sizes the window from dp through dipToPx, and
 * binds the given list to a CityAdapter. Selecting a row dismisses the dialog first and then calls
 * refreshPriorityUI, which is the only way the choice leaves the dialog.
 */
package com.brinetor.mobile.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.adapter.CityAdapter;
import com.brinetor.mobile.mydb.CityUnit;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class CityDialog extends Dialog {
	private AsyncTask<?, ?, ?> mTask;
	private TextView mLoadtext;
	private Context mContext;
	private LayoutInflater mInflater;
	private WindowManager.LayoutParams mLp;
	int width = 250;
	int height = 400;
	ListView listView;
	private List<CityUnit> adlist;
	private CityAdapter adapter;
	private PriorityListener listener;
	Button btn_close;

	public CityDialog(Context context, int theme, List<CityUnit> adlist, PriorityListener listener){
		super(context, R.style.AddressDialog);
		mContext = context;
		this.listener = listener;
		// Touches outside the window do not close it. Only the close button, the back key or a row
		// tap do.
		setCanceledOnTouchOutside(false);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.adda_dialog, null);
		setContentView(view);

		btn_close = (Button) view.findViewById(R.id.adda_pop_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mLp = this.getWindow().getAttributes();
		// Set the width
		mLp.width = dipToPx(context, width);
		// Set the height
		mLp.height = dipToPx(context, height);
		mLp.gravity = Gravity.CENTER;
		mLp.dimAmount = 0.5f;
		mLp.alpha = 1.0f;
		this.getWindow().setAttributes(mLp);
		mLoadtext = (TextView) view.findViewById(R.id.adda_loadtext);
		listView = (ListView) view.findViewById(R.id.adda_list);
		// The caller's list is stored and handed to the adapter as it is.
		this.adlist = adlist;
		adapter = new CityAdapter(context, 0, adlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 	
				// Every item the adapter returns must be a CityUnit, or this cast fails when the
				// row is tapped.
				String name = ((CityUnit) parent.getItemAtPosition(position)).cityname;
				int  cid = ((CityUnit) parent.getItemAtPosition(position)).cityid;
	
				dismiss();
				listener.refreshPriorityUI(name, cid);
			}

		});
		
	}
	public interface PriorityListener {
		/**
		 * 刷新选择地方界面
		 */

		public void refreshPriorityUI(String city, int cityid);

	}


	/**
	 * Uses the same rounding as the province dialog. At density 2, 400 dp gives 800.5, which is
	 * truncated to 800 px.
	 */
	private int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 设置加载文字
	 * 
	 * @param textString
	 */
	public void setLoadText(String textString) {
		this.mLoadtext.setText(textString);
		this.mLoadtext.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mTask != null) {
			// The task is cancelled only when mTask is set. The key then still falls through to
			// the default handling, which closes the dialog.
			mTask.cancel(true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
