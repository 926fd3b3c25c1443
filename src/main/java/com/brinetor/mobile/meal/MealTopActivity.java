/*
 * Shows a five-row ranking of call durations and decides how to open it. The static
 * startMealTopActivity first looks for an unexpired cached JSON array keyed by phone number. On a
 * hit it starts this activity with that array as the "data" extra; on a miss it shows a loading
 * dialog and requests the ranking. The response either opens the page and caches the array, shows
 * the server message, or reschedules the request on a Timer while the server reports the ranking
 * as still computing. The static requestTimeOut counter is shared across those retries.
 */
package com.brinetor.mobile.meal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.meal.bean.CallTopBean;
import com.brinetor.mobile.meal.bean.comm.TopReqBean;
import com.brinetor.mobile.meal.bean.comm.TopResBean;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.view.MealTopItemView;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.cache.CacheBean;
import com.brinetor.mobile.wom.cache.CacheUtil;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联络达人排行榜
 *
 */
@ContentViewById(R.layout.activity_meal_top)
public class MealTopActivity extends BaseActivity {
	
	private static final String TAG = MealTopActivity.class.getSimpleName();
	
	/**
	 * Total seconds waited across retries for one start: startMealTopActivity resets it to 0, each
	 * scheduled retry adds its delay, and state 5 stops retrying once it reaches 30.
	 */
	private static int requestTimeOut = 0;
	
	@ViewById(R.id.top_root_layout)
	private RelativeLayout mTopRootLayout; //最外层容器
	
	@ViewById(R.id.ui_actionbar_meal_top)
	private UIActionBar mUiActionBar;
	
	@ViewById(R.id.contLayout)
	private LinearLayout topContentLayout; //排行榜 数据容器
	
	@ViewById(R.id.errorLayout)
	private RelativeLayout mErrorLayout; //错误布局
	
	@ViewById(R.id.errorText)
	private TextView mErrorTextView; //错误提示
	
	@Override
	public void initComponents() {
		
		//设置标题
		mUiActionBar.setTitle("联络达人");
		
		//设置标题栏左边返回按钮
		mUiActionBar.setOnLeftBtnToBack(this, true);
		
	}

	@Override
	public void initData() {

		//从intent中获取排行榜
		String data = getIntent().getStringExtra("data");
		
		// A missing or empty extra leaves the container empty, and a malformed array is only
		// logged, so it also shows no rows.
		if(!TextUtils.isEmpty(data)){
			try {
				//将jsonArray格式数据转成list
				List<CallTopBean> list = convert(data);
				//设置排行榜界面数据
				setTopUI(list);
			} catch (JSONException e) {
				MLog.e(TAG, e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * 设置排行榜界面数据
	 * @param list 集合
	 */
	private void setTopUI(List<CallTopBean> list) {
		
		String format = "时长:{0}分钟 {1} {2}";
		
		//排行数组
		String[] dataArr = new String[]{"暂无数据","暂无数据","暂无数据","暂无数据","暂无数据"};
		
		// Each entry's top value is a 1-based rank that picks its slot; slots no entry fills keep
		// the placeholder, and a later entry with the same rank overwrites an earlier one.
		for (int i = 0; i < list.size(); i++) {
			
			//每条数据
			CallTopBean bean = list.get(i);
			
			//排行数
			int topNum = Integer.parseInt(bean.top);
			
			//手机号码组合 phoneNum
			String phoneNum = bean.mnum;
			
			//呼叫时长组合 callTime
			String callTime = bean.time+"";
			
			//通过手机号码获取联系人名字
			String username = StringUtils.getNameByNum(this, phoneNum);
			
			//按照前台界面要求，组合格式
			try {
				// Example: top "3" with time 12 fills dataArr[2] with "时长:12分钟 name number". A
				// rank outside 1 to 5 throws ArrayIndexOutOfBoundsException, which the catch logs
				// before moving to the next entry.
				dataArr[topNum-1] = MessageFormat.format(format, callTime,username,phoneNum);
			} catch (Exception e) {
				MLog.e(tag, "java.lang.ArrayIndexOutOfBoundsException:dataArr");
			}
		}
		
		//动态添加界面元素
		for (int i = 0; i < dataArr.length; i++) {
			//动态添加排行榜项目布局
			topContentLayout.addView(new MealTopItemView(this,(i+1),dataArr[i]));
		}
	}

	/**
	 * 将jsonArray格式数据转成list
	 * @param data json
	 * @return
	 * @throws JSONException
	 */
	private List<CallTopBean> convert(String data) throws JSONException {
		List<CallTopBean> result = new ArrayList<CallTopBean>();
		// Throws JSONException if data is not an array or an element is not an object; missing
		// fields fall back to "" for mnum and top and 0 for time.
		JSONArray dataArr = new JSONArray(data);
		
		for (int i = 0; i < dataArr.length(); i++) {
			JSONObject jo = dataArr.getJSONObject(i);
			CallTopBean bean = new CallTopBean();
			bean.mnum = jo.optString("mnum");
			bean.time = jo.optInt("time");
			bean.top = jo.optString("top");
			result.add(bean);
		}
		return result;
	}

	/**
	 * 启动排行榜页面
	 * 
	 * 先从缓存中取排行榜数据，
	 * 缓存数据有效，直接启动排行榜页面，
	 * 缓存数据无效，联网请求排行榜数据，然后启动页面
	 * 如果失联，无缓存数据，弹出提示
	 * 
	 * @param context 上下文
	 * @param phoneNum 手机号码
	 */
	public static void startMealTopActivity(Activity context,String phoneNum){
		String data = getTopCache(context, phoneNum);
		if(TextUtils.isEmpty(data)){
			// Reset here so each new start gets the full 30-second retry allowance.
			requestTimeOut = 0;
			LoadingDialog.showDialog(context);
			requestHttp(context,phoneNum);
		}else{
			jumpToMealTopPage(context, data);
		}
	}

	/**
	 * 启动排行榜页面
	 * @param context
	 * @param data json数组格式排行榜数据
	 */
	private static void jumpToMealTopPage(Activity context, String data) {
		Intent intent = new Intent(context,MealTopActivity.class);
		intent.putExtra("data", data);
		context.startActivity(intent);
	}
	
	/**
	 * 查询缓存
	 * @param phoneNum 手机号
	 * @return
	 */
	private static String getTopCache(Activity context, String phoneNum) {
		// Stays null when nothing is cached or no entry is still valid.
		String result = null;
		
		String strCode = getStrCode(phoneNum);
		List<CacheBean> list = CacheUtil.queryCacheData(context, strCode);
		
		if(list == null || list.size() == 0)
			return result;
		
		for (int i = 0; i < list.size(); i++) {
			// An entry expires at whichever comes first, 24 hours after its ctime or the month end
			// from getExpire, so data cached on a month's last evening lapses at 23:59:59 that
			// day.
			CacheBean bean = list.get(i);
			
			//缓存创建时间24小时后
			long dayExpire = bean.getCtime() + 1000 * 60 * 60 * 24;
			//本月最后一天23:59:59
			long maxTime = getExpire();
			
			//取较早的过期时间点
			long expireTime = dayExpire < maxTime ? dayExpire : maxTime;
			
			// The key is the number followed by "_top", so its first 11 characters are compared
			// with phoneNum; a mismatched or expired entry removes the cache under this number's
			// key.
			String phone = bean.getCode().substring(0,11);
			
			//缓存有效
			if(phone.equals(phoneNum) && System.currentTimeMillis() < expireTime){
				result = bean.getData();
			}else{
				//删除缓存
				CacheUtil.deleteCacheData(context, strCode);
			}
		}
		return result;
	}
	
	/**
	 * 获取过期时间点  本月最后一天23:59:59
	 * @return
	 */
	private static long getExpire(){
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 1);
		// Rolling day 1 back by one wraps within the same month to its last day, because roll
		// never carries into the month; in a 30-day month day 1 becomes day 30.
		cal.roll(Calendar.DATE, -1);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return cal.getTimeInMillis();
	}
	
	/**
	 * 获取存放缓存key  手机号_top
	 * @param phoneNum 手机号
	 * @return
	 */
	private static String getStrCode(String phoneNum){
		// An empty number gives just "top"; otherwise the key is the number plus "_top".
		String code = "top";
		if(!StringUtils.isEmpty(phoneNum)){
			StringBuilder sb = new StringBuilder();
			sb.append(phoneNum).append("_");
			sb.append(code);
			code = sb.toString();
		}
		return code;
	}
	
	/**
	 * 联网请求排行榜数据， 并启动排行榜界面
	 * 
	 * @param context 上下文
	 * @param phoneNum 当前查看手机号
	 */
	private static void requestHttp(final Activity context, final String phoneNum) {
		
		// The month sent is formatted as yyyyMM from a stored server time, falling back to the
		// device clock when none is stored.
		long sysTime = SharedPreferencesUtil.getLong(context, "current_system_time", System.currentTimeMillis());
		
		String time = StringUtils.now4Timestamp("yyyyMM", sysTime);
		
		//填充请求体
		TopReqBean tpBean = new TopReqBean();
		tpBean.setNum(phoneNum);
		tpBean.setDate(time);
		
		HttpTools.addRequest(context, tpBean, new HttpTools.ResponseListener() {
			
			// Inside isSuccess the state picks the outcome: 1 clears this number's cache and shows
			// the message, 0 caches and opens the page, 5 retries, any other value shows the
			// message.
			public void onResponse(String response, int code) {
				MLog.d(TAG, response);
				
				//取消等待对话框
				LoadingDialog.dismissDialog(context);
				
				//response as responseBean
				TopResBean res = new TopResBean(response);
				
				//请求返回成功
				if(res.isSuccess()){
					//缓存key
					String strCode = getStrCode(phoneNum);
					
					//状态  1，失败 
					if("1".equals(res.state)){
						//删除缓存
						CacheUtil.deleteCacheData(context, strCode);
						
						MyToast.show(context,res.getMessage());
						
					}else if("0".equals(res.state)){//成功
						
						// If reading the array fails, data stays null, nothing is cached, and the
						// page still opens without an extra, so it shows no rows.
						String data = null;
						
						try {
							data = res.getJson().getJSONArray("data").toString();
							
							//保存排行榜数据
							saveTopData(context,res,strCode);
						} catch (JSONException e) {
							MLog.e(TAG, e.getLocalizedMessage(), e);
						}
						
						//启动排行榜界面
						jumpToMealTopPage(context, data);
						
					}else if("5".equals(res.state)){ //排行需要计算中
						
						// sp gives the wait in seconds. With sp "5" the counter reaches 30 after
						// six retries, and the next state 5 shows the failure toast instead.
						if(requestTimeOut < 30){
							int repeatTime = Integer.parseInt(res.sp);
							
							// The dialog was dismissed at the top of this callback, so it is shown
							// again for the wait.
							LoadingDialog.showDialog(context);
							
							//自动重连
							reConnectionTop(context,repeatTime, phoneNum);
						}else{
							MyToast.show(context,"网络连接失败");
						}
						
					}else{
						MyToast.show(context,res.getMessage());
					}
					
				}else{
					MyToast.show(context,res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				 //取消等待对话框
				LoadingDialog.dismissDialog(context);
				MyToast.show(context,"网络连接失败");
			}
		});
	}
	
	/**
	 * 保存排行榜数据到缓存
	 * @param context
	 * @param bean
	 * @param strCode 缓存key
	 */
	private static void saveTopData(Context context,TopResBean bean,String strCode){
		try {
			String data = bean.getJson().getJSONArray("data").toString();
			CacheBean cache = new CacheBean();
			cache.setCode(strCode);
			// getTopCache measures its 24-hour expiry from this save time.
			cache.setCtime(System.currentTimeMillis());
			cache.setData(data);
			CacheUtil.saveCacheData(context, cache, null);
		} catch (JSONException e) {
			MLog.e(TAG, e.getLocalizedMessage(), context);
		}
	}
	
	/**
	 * 延迟repeatTime秒后自动重连
	 * 
	 * @param context
	 * @param repeatTime
	 * @param phoneNum
	 */
	static private void reConnectionTop(final Activity context,final int repeatTime, final String phoneNum) {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				// The timer's one task: its thread ends with it.
				timer.cancel();
				requestHttp(context,phoneNum);
				requestTimeOut = requestTimeOut + repeatTime;
			}
		};
		// One-shot delay of repeatTime seconds; the retry request and the counter update run on
		// the timer's thread.
		timer.schedule(task, repeatTime * 1000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are both reported through UmengUtils.
		UmengUtils.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
	}

}
