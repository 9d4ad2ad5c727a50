/*
 * Stores purchase-result records in SharedPreferences and posts them to a game server at scheduled
 * times until the server accepts them. runTask turns second offsets into dates and schedules one
 * timer task per date. Each task reads the stored set, posts every record through
 * notifyToWebServer, and then deletes the accepted ones. notifyToWebServer counts a record as
 * delivered only on HTTP 200 with body "0", and it writes any other outcome back to storage.
 * readFromFile and saveToFile keep the set as one "|"-separated string, and the read-modify-write
 * steps hold the class lock.
 */
package com.game.comm.pay.googlePlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 支付结果通知游戏服务器的后台轮询任务
 */
public class PayResultNotifyTask {
    final static String TAG = PayResultNotifyTask.class.getSimpleName();
    public static final String SAVE_KEY = "purchase";
    /**
     * Escaped because String.split takes a regex, where a bare "|" would split between every
     * character. The same separator serves both the interval list and the stored record string.
     */
    public static final String TIME_INTERVAL_STRING = "\\|";
    /**
     * 执行轮询任务
     * 
     * @param url - 通知游戏服务器的地址
     * @param timeIntervalStr - 轮询时间间隔，单位为秒，多个时间用“|”号分隔，例如：“1|6|10|30|60”
     */
    public static void runTask(final Context context, final String url, String timeIntervalStr) {
        Log.d(TAG, "参数：url=" + url + ",timeIntervalStr="+timeIntervalStr);
        // A null interval string or a non-integer entry fails in the parsing loop, before the
        // Timer exists, so nothing is scheduled and only the log line remains.
        try {
            String[] timeIntervalArr = timeIntervalStr.split(TIME_INTERVAL_STRING);
            Date[] dateArr = new Date[timeIntervalArr.length];

            Calendar cal = Calendar.getInstance();// 获取当前时间
            for (int i = 0; i < timeIntervalArr.length; i++) {
                // The calendar is reused, so the offsets add up. For "1|6|10" the passes fall at
                // now+1s, now+7s and now+17s.
                cal.add(Calendar.SECOND, Integer.parseInt(timeIntervalArr[i]));//把日期往后增加N个秒
                Date date = cal.getTime();//获取一个新日期对象
                dateArr[i] = date;
            }

            // A daemon timer does not keep the process alive. All its tasks share one thread, so
            // passes never overlap each other, and a slow pass delays the later ones.
            Timer timer = new Timer(true);
            for (int i = 0; i < dateArr.length; i++) {
                Date date = dateArr[i];
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This snapshot is taken without the lock. Records saved after this point
                        // wait for a later pass.
                        HashSet<String> oriData = readFromFile(context, SAVE_KEY);
                        HashSet<String> notifiedData = new HashSet<String>();
                        for (Iterator<String> it = oriData.iterator(); it.hasNext();) {
                            String param = it.next();
                            // Failures need no handling here because notifyToWebServer already
                            // stores the record again.
                            boolean runResult = notifyToWebServer(context, param, url);
                            if (runResult) {
                                // 通知成功，删除数据
                                notifiedData.add(param);
                            }
                        }
                        
                        // Successes are removed after the loop, from what is stored by then, so a
                        // record saved while this pass was notifying stays.
                        synchronized (PayResultNotifyTask.class) {
                            oriData = readFromFile(context, SAVE_KEY);
                            for (String hasNotifyParam : notifiedData) {
                                oriData.remove(hasNotifyParam);
                                Log.d(TAG, "通知成功，删除数据：" + hasNotifyParam);
                            }
                            saveToFile(context, oriData);
                        }
                    }
                }, date);
            }
        } catch (Exception e) {
            Log.e(TAG, "执行发送未同步成功的订单任务时报错：" + e.getMessage());
        }
    }
    
    /**
     * 把支付结果通知游戏服务器
     * 
     * @param param - 发送给游戏服务器的支付结果，数据格式请参考SDK中的购买返回结果
     * @param url - 游戏服务器地址
     */
    public static boolean notifyToWebServer(final Context context, String param, final String url) {
        // Starts false, so any path that does not reach the "0" check reports failure.
        boolean result = false;
        DefaultHttpClient httpClient = null;
        Log.d(TAG, "准备连接网络发送消息，param=" + param + ",url=" + url);
        try {
            HttpPost httpPost = new HttpPost(url);
            // 设置要提交的表单数据
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair(SAVE_KEY, param));
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters);
            httpPost.setEntity(formEntity);
            // 使用HttpClient发送请求，获取返回数据
            httpClient = new DefaultHttpClient();
            // 设置服务器连接超时
            int timeout = 10000;
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
            // 设置从服务器获取数据超时
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Only HTTP 200 counts as reachable; other statuses and exceptions return false.
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                // 获取返回的编码，如果是null，返回UTF-8
                String charSet = EntityUtils.getContentCharSet(httpResponse.getEntity());
                charSet = charSet == null ? HTTP.UTF_8 : charSet;
                String strResult = EntityUtils.toString(httpResponse.getEntity(), charSet);
                // The body must equal "0" exactly. A trailing newline or whitespace counts as a
                // rejection.
                if (strResult.equals("0")) {
                    Log.e(TAG, "Server return result is:" + strResult);
                    result = true;
                } else {
                    Log.e(TAG, "Server busy, return result is:" + strResult);
                }
            } else {
                Log.e(TAG, "Response.getStatusLine().getStatusCode()=" + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            result = false;
            Log.e(TAG, "出错了！" + e);
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                // Runs in finally, so the client's connections are released on exceptions as well.
                httpClient.getConnectionManager().shutdown();
            }
        }
        if (!result) {
            // Every failure puts the record back into storage so a later pass retries it. The set
            // drops duplicates.
            synchronized (PayResultNotifyTask.class) {
                HashSet<String> oriData = readFromFile(context, SAVE_KEY);
                oriData.add(param);
                saveToFile(context, oriData);
            }
        }
        return result;
    }

    /**
     * Every element gets a trailing separator, so {"a","b"} is written as "a|b|" in HashSet order.
     * With null data nothing is written, but the method still returns true. commit writes
     * synchronously before returning.
     */
    public static boolean saveToFile(Context context, HashSet<String> data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SAVE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String values = "";
        if (data != null) {
            // 数据为空时也写入，以清除已通知成功的记录
            for (Object obj : data.toArray()) {
                values += obj.toString();
                values += "|";
            }
            editor.putString(SAVE_KEY, values);
            editor.commit();
        }
        return true;
    }
    
    /**
     * The preferences file name is always SAVE_KEY, and key selects only the entry inside it. The
     * result is never null: a missing entry gives an empty set.
     */
    public static HashSet<String> readFromFile(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SAVE_KEY, Context.MODE_PRIVATE);
        // 读取数据
        String values = sharedPreferences.getString(key, "");
        HashSet<String> data = new HashSet<String>();
        if (values != null && !"".equals(values)) {
            String[] dataArr = values.split(TIME_INTERVAL_STRING);
            for (String d : dataArr) {
                // Skips the empty piece that a trailing or doubled separator can leave, so "a|b|"
                // reads back as {"a","b"}.
                if (d != null && !"".equals(d)) {
                    data.add(d);
                }
            }
        }
        return data;
    }

}
