/*
 * Fetches home-page data on a background thread and stores the raw response in a local file.
 * `load()` starts a new thread that runs `runnable`. That runnable builds a signed GET request
 * with `createIndexInfoRequest()` and reads the whole response body. It writes the body to
 * `mFileName` through `SDFile`, then calls `notify.NotifyDataSetChanged(0, null, 0, 0)` on that
 * background thread. Status codes from `Msg` are posted to `mHandler`, which runs on the thread
 * that built this object.
 */
package com.velberia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velberia.bean.BilinguallistBean;
import com.velberia.bean.DailyBean;
import com.velberia.bean.VoalistItembean;
import com.velberia.file.SDFile;
import com.velberia.interfaces.INotifyDataSetChanged;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 首页网络数据加载，结果缓存到本地文件
 */
public class IndexInfoLoad {


    private Context context;
    private INotifyDataSetChanged notify;
    private Handler mHandler;
    /**
     * Name of the cache file the response body is written to; any code reading the cached data
     * must use the same name.
     */
    private String mFileName="indexInfoStore"; // 本地存储文件名

    private BilinguallistBean bilingualListBean;
    private DailyBean dailyBean;
    private VoalistItembean voalistItembean;


    /**
     * `new Handler()` with no Looper argument binds to the calling thread's Looper, so this
     * constructor must run on a thread that has one, such as the main thread.
     */
    public IndexInfoLoad(Context pcontext,INotifyDataSetChanged pnotify){
        context=pcontext;
        notify=pnotify;
        mHandler=new Handler(){
            public void handleMessage(Message msg){

                switch(msg.what)
                {
                    case Msg.msgok:
                        break;
                    case Msg.msgerror:

                        break;
                }
            }
        };


    }

    /**
     * Every call starts a separate thread running the same `runnable`, so repeated calls run
     * concurrently and each rewrites the cache file.
     */
    public void load(){
        new Thread(runnable).start();
    }

    Runnable runnable = new Runnable()
    {
        @Override
        public void run() {

            // A new client is created for each run and its connection manager is shut down at the
            // end of that run.
            HttpClient httpClient = new DefaultHttpClient();

            //-------Socket连接参数设定---------------
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,10000);
            // Both the connect and the read timeouts are 10000 ms (10 seconds); if either expires,
            // the exception goes to the catch block.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,10000);

            //--------获取返回结果-------------
            try {
                HttpResponse response = httpClient.execute(createIndexInfoRequest());
                // Reads the entire response entity into a single string before anything is cached
                // or any listener is notified.
                String retSrc=EntityUtils.toString(response.getEntity());

                //-------将信息缓存文件---------
                SDFile.WriteRAMFile(context, retSrc, mFileName);
                //-------数据更新-------------
                     notify.NotifyDataSetChanged(0, null, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Msg.msgerror);
            }
            // The exception is caught before this line, so shutdown runs after a failed request as
            // well as after a successful one.
            httpClient.getConnectionManager().shutdown();

            mHandler.sendEmptyMessage(Msg.msgok);
        }
    };

    /**
     * Builds a query of the form `URL?c=multiple&client=2&type=3&timestamp=T&sign=S&uuid=U`, with
     * `&uid=N` appended only for a logged-in name.
     */
    public HttpGet createIndexInfoRequest(){
        StringBuffer sbuf=new StringBuffer();
        sbuf.append(Const.SEARCH_NET_WORD_URL);
        sbuf.append("?c=");
        sbuf.append("multiple");
        sbuf.append("&client=");
        sbuf.append(2);
        sbuf.append("&type=");
        sbuf.append(3);
        // Seconds since the epoch, for example 1234567 ms gives "1234"; the same string goes into
        // the query and into the sign, so the two match.
        String timestamp=String.valueOf(System.currentTimeMillis()/1000);
        sbuf.append("&timestamp=");
        sbuf.append(timestamp);
        sbuf.append("&sign=");
        sbuf.append(Utils.getSign("multiple", "2", timestamp));

        // 接口中的UUID为设备IMEI的MD5值
        sbuf.append("&uuid=");
        sbuf.append(MD5Calculator.calculateMD5(KCommand.GetIMEI(context)));

        // 接口增加客户端登录标识
        String strName=BASE64.decryptBASE64(Utils.getString(context,  "v6_name", ""),context).trim();
        // uid is sent only when the decoded stored name is non-empty after trimming; it is
        // URL-encoded, as a name may hold spaces.
        if(strName.length()>0)
        {
            sbuf.append("&uid=");
            sbuf.append(URLEncoder.encode(strName));
        }

        HttpGet request = new HttpGet(sbuf.toString());
        Log.e("wzzindexrequest", sbuf.toString());
        return request;
    }



}
