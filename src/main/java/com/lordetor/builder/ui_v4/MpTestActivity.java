/*
 * Benchmarks how long it takes to fetch a batch of WbsModel records from a server and decode them,
 * comparing several response encodings. The first spinner sets the record count sent as "size",
 * the second picks the test, and the start button disables itself and dispatches to one of five
 * test methods. The four msgpack tests stamp mTime, post the size as JSON, and append the request
 * time to mSB when the reply arrives. They then reset mTime, decode on a background executor, and
 * return to the UI thread to append the parse time and re-enable the button. A separate private
 * routine, with packsub, loads records from a local file into the database and round-trips a
 * record through a msgpack extension type, logging timestamps between stages.
 */
package com.lordetor.builder.ui_v4;

import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordetor.builder.R;
import com.lordetor.builder.net.ApiBigDataCaller;
import com.lordetor.builder.test.CallStatus;
import com.lordetor.builder.test.WbsModel;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.concurrency.MineExecutors;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ServerSetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.msgpack.MessagePack;
import org.msgpack.core.ExtensionTypeHeader;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.template.Templates;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_mptest)
public class MpTestActivity  extends BaseActivity {

    /**
     * Shows the timing text gathered in mSB, or the error text when a run fails.
     */
    @ViewInject(R.id.mptest_result)
    TextView txtResult;
    @ViewInject(R.id.mptest_1)
    Spinner sp1;
    @ViewInject(R.id.mptest_2)
    Spinner sp2;
    @ViewInject(R.id.mptest_start)
    Button btnStart;

    /**
     * Record count sent to the server as "size"; the default of 10000 matches spinner position 0,
     * so a run before any selection still asks for 10000 records.
     */
    private int mSize = 10000;
    /**
     * Spinner position of the chosen test; start() maps 0 through 4 onto the five test methods.
     */
    private int mType = 0;
    /**
     * Holds the timing text for one run; each test replaces it, and it is appended from the
     * request callback and later from a runnable posted back from the executor, which is why a
     * synchronized StringBuffer is used.
     */
    private StringBuffer mSB;
    /**
     * Start stamp for the interval being measured; reset once the reply arrives, so the second
     * interval runs from that moment to the end of decoding, including any wait in the executor
     * queue.
     */
    private long mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0, 1 and 2 map to 10000, 100000 and 500000 records; any other position
                // keeps the previous size.
                if(i == 0) {
                    mSize = 10000;
                }else if(i == 1){
                    mSize = 100000;
                }else if(i == 2){
                    mSize = 500000;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The raw position is stored, so the order of entries in the second spinner must
                // match the branch order in start().
                mType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Event(R.id.mptest_start)
    private void start(View view){
        // Disabled first so a second run cannot reset mSB and mTime while one is still in flight;
        // the success-path runnables and the error handlers re-enable it.
        btnStart.setEnabled(false);
        // A position outside 0 to 4 starts nothing, and the button then stays disabled because no
        // callback runs to re-enable it.
        if(mType == 0){
            testNormalPack();
        }else if(mType == 1){
            testListPackJson();
        }else if(mType == 2){
            testListPackPack();
        }else if(mType == 3){
            testNormalPackZijie();
        }else if(mType == 4){
            testProtobuf();
        }
    }

    /**
     * Posts the size and reads the Base64 reply as one msgpack-encoded CallStatus object through
     * the template-based MessagePack API.
     */
    private void testListPackPack(){
        Map<String,Object> datas = new HashMap<>();
        datas.put("size",mSize);


        // With the default size this yields the body {"size":10000}.
        String json = new Gson().toJson(datas);

        RequestParams params = new RequestParams(ServerSetting.apply("http://203.0.113.10:4019/MsgPackCallbackStatus/GetMsgPack"));
        params.setBodyContent(json);
        // Delegates to the platform's default verifier, so host name checking is the same as
        // without a custom verifier.
        params.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        // The stamp and the buffer reset happen before the post, so the first interval covers the
        // whole round trip.
        mTime = System.currentTimeMillis();
        mSB = new StringBuffer();
        txtResult.setText("");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try{
                    long t = System.currentTimeMillis();
                    // Example: posted at 1000 ms and answered at 1800 ms, this appends the label
                    // with 800, and mTime becomes 1800 for the parse interval; entries are
                    // appended with no separator between them.
                    mSB.append("接口请求耗时："+(t-mTime));
                    mTime = t;

                    // Decoding runs on the executor so large payloads do not block the UI thread.
                    MineExecutors.asyncExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // The reply arrives as a JSON string literal, so its quote
                                // characters are stripped before Base64 decoding; for example
                                // "AbC=" with quotes becomes AbC=.
                                byte[] data = Base64.decode(result.replaceAll("\"",""),Base64.NO_WRAP);
                                MessagePack messagePack = new MessagePack();
                                // WbsModel is registered before the read so the template for
                                // CallStatus can resolve nested WbsModel values.
                                messagePack.register(WbsModel.class);
                                CallStatus list = messagePack.read(data,CallStatus.class);

                                // Views may only be changed on the UI thread, so the parse time
                                // and button state are set from a posted runnable.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        long t = System.currentTimeMillis();
                                        mSB.append("数据解析耗时："+(t-mTime));
                                        txtResult.setText(mSB.toString());
                                        btnStart.setEnabled(true);
                                    }
                                });
                            }catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtResult.setText("发生错误");
                                        btnStart.setEnabled(true);
                                    }
                                });
                            }
                        }
                    });



                    // This runs right after the task is queued, so it shows only the request time;
                    // the parse time is appended later by the posted runnable, which also
                    // re-enables the button once parsing finishes.
                    txtResult.setText(mSB.toString());

                }catch (Exception e){
                    // Unlike the other tests, this catch shows the exception message instead of
                    // the fixed error text.
                    txtResult.setText(e.getMessage());
                    btnStart.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request never reaches decoding, so this handler alone resets the text
                // and the button.
                txtResult.setText("发生错误");
                btnStart.setEnabled(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation and completion only log; the button is re-enabled only through the
                // success and error paths.
                Log.v("","");
            }

            @Override
            public void onFinished() {
                Log.v("","");
            }
        });
    }

    /**
     * Same timing flow as the other msgpack tests, but the reply is a JSON envelope whose data
     * field carries the Base64-encoded msgpack list.
     */
    private void testListPackJson(){
        Map<String,Object> datas = new HashMap<>();
        datas.put("size",mSize);


        String json = new Gson().toJson(datas);

        RequestParams params = new RequestParams(ServerSetting.apply("http://203.0.113.10:4019/MsgPackCallbackStatus/GetMsgPackCallbackStatus"));
        params.setBodyContent(json);
        params.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        mTime = System.currentTimeMillis();
        mSB = new StringBuffer();
        txtResult.setText("");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try{
                    long t = System.currentTimeMillis();
                    mSB.append("接口请求耗时："+(t-mTime));
                    mTime = t;

                    MineExecutors.asyncExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Gson maps the envelope onto ApiResponse by field name; a missing
                                // data field gives null, the replaceAll call then throws, and the
                                // catch below shows the error text.
                                ApiResponse r = new Gson().fromJson(result,ApiResponse.class);
                                byte[] data = Base64.decode(r.getData().replaceAll("\"",""),Base64.DEFAULT);

                                MessagePack messagePack = new MessagePack();
                                messagePack.register(WbsModel.class);
                                // Reads a msgpack array of WbsModel using a list template built
                                // from the template registered just above.
                                List<WbsModel> list = messagePack.read(data,Templates.tList(messagePack.lookup(WbsModel.class)));

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        long t = System.currentTimeMillis();
                                        mSB.append("数据解析耗时："+(t-mTime));
                                        txtResult.setText(mSB.toString());
                                        btnStart.setEnabled(true);
                                    }
                                });
                            }catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtResult.setText("发生错误");
                                        btnStart.setEnabled(true);
                                    }
                                });
                            }
                        }
                    });



                    txtResult.setText(mSB.toString());

                }catch (Exception e){
                    txtResult.setText("发生错误");
                    btnStart.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                txtResult.setText("发生错误");
                btnStart.setEnabled(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.v("","");
            }

            @Override
            public void onFinished() {
                Log.v("","");
            }
        });
    }

    /**
     * Posts the size and reads the reply, a bare Base64 string, as a msgpack list of WbsModel
     * through the template-based API.
     */
    private void testNormalPack(){
        Map<String,Object> datas = new HashMap<>();
        datas.put("size",mSize);


        String json = new Gson().toJson(datas);

        RequestParams params = new RequestParams(ServerSetting.apply("http://203.0.113.10:4019/MsgPackList/GetMsgPack"));
        params.setBodyContent(json);
        params.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        mTime = System.currentTimeMillis();
        mSB = new StringBuffer();
        txtResult.setText("");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try{
                    long t = System.currentTimeMillis();
                    mSB.append("接口请求耗时："+(t-mTime));
                    mTime = t;

                    MineExecutors.asyncExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                byte[] data = Base64.decode(result.replaceAll("\"",""),Base64.NO_WRAP);
                                MessagePack messagePack = new MessagePack();
                                messagePack.register(WbsModel.class);
                                // lookup must follow register, since the list template is built
                                // from the template that registration creates for WbsModel.
                                List<WbsModel> list = messagePack.read(data,Templates.tList(messagePack.lookup(WbsModel.class)));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        long t = System.currentTimeMillis();
                                        mSB.append("数据解析耗时："+(t-mTime));
                                        txtResult.setText(mSB.toString());
                                        btnStart.setEnabled(true);
                                    }
                                });
                            }catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtResult.setText("发生错误");
                                        btnStart.setEnabled(true);
                                    }
                                });
                            }
                        }
                    });



                    txtResult.setText(mSB.toString());

                }catch (Exception e){
                    txtResult.setText("发生错误");
                    btnStart.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                txtResult.setText("发生错误");
                btnStart.setEnabled(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.v("","");
            }

            @Override
            public void onFinished() {
                Log.v("","");
            }
        });
    }

    /**
     * Calls the same endpoint as testNormalPack but decodes by hand with the streaming
     * msgpack-core unpacker instead of templates, so the two parse times can be compared on
     * identical data.
     */
    private void testNormalPackZijie(){
        Map<String,Object> datas = new HashMap<>();
        datas.put("size",mSize);


        String json = new Gson().toJson(datas);

        RequestParams params = new RequestParams(ServerSetting.apply("http://203.0.113.10:4019/MsgPackList/GetMsgPack"));
        params.setBodyContent(json);
        params.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        mTime = System.currentTimeMillis();
        mSB = new StringBuffer();
        txtResult.setText("");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try{
                    long t = System.currentTimeMillis();
                    mSB.append("接口请求耗时："+(t-mTime));
                    mTime = t;

                    MineExecutors.asyncExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                byte[] data = Base64.decode(result.replaceAll("\"",""),Base64.NO_WRAP);
                                // Reads straight from the decoded byte array; every value below is
                                // pulled in stream order.
                                MessageUnpacker unpacker = org.msgpack.core.MessagePack.newDefaultUnpacker(data);

                                //用一个变量来统计包中对象数量
                                int rows = unpacker.unpackArrayHeader();

                                Log.e("unpacker",rows + "rows");

                                //创建对象列表
                                List<WbsModel> list =new ArrayList<>();
                                // Each record is itself a msgpack array; its header is read only
                                // to step past it, and its element count is not checked.
                                for(int i =0; i< rows; i++) {
                                    unpacker.unpackArrayHeader();
                                    //创建一个对象
                                    WbsModel item = new WbsModel();


                                    // Fields are read by position, so this order and these types
                                    // must match how the server packs each record; a type mismatch
                                    // throws and the catch below shows the error text.
                                    item.setSid(unpacker.unpackInt());
                                    item.setId(unpacker.unpackString());
                                    item.setParentId(unpacker.unpackString());
                                    item.setNumber(unpacker.unpackString());
                                    item.setName(unpacker.unpackString());
                                    item.setType(unpacker.unpackInt());
                                    item.setDrawingNum(unpacker.unpackString());
                                    item.setUnit(unpacker.unpackString());
                                    // drawingCount is read as a double, while sid, type and
                                    // identityId are ints.
                                    item.setDrawingCount(unpacker.unpackDouble());
                                    item.setIdentityId(unpacker.unpackInt());
                                    item.setParents(unpacker.unpackString());
                                    item.setHasChildren(unpacker.unpackBoolean());
                                    item.setHasProcess(unpacker.unpackBoolean());
                                    item.setBAK1(unpacker.unpackString());
                                    item.setBAK2(unpacker.unpackString());
                                    item.setBAK3(unpacker.unpackString());
                                    list.add(item);
                                }

                                // Closed only after all rows are read; an exception before this
                                // point goes straight to the catch.
                                unpacker.close();


                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        long t = System.currentTimeMillis();
                                        mSB.append("数据解析耗时："+(t-mTime));
                                        txtResult.setText(mSB.toString());
                                        btnStart.setEnabled(true);
                                    }
                                });
                            }catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtResult.setText("发生错误");
                                        btnStart.setEnabled(true);
                                    }
                                });
                            }
                        }
                    });



                    txtResult.setText(mSB.toString());

                }catch (Exception e){
                    txtResult.setText("发生错误");
                    btnStart.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                txtResult.setText("发生错误");
                btnStart.setEnabled(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.v("","");
            }

            @Override
            public void onFinished() {
                Log.v("","");
            }
        });
    }

    /**
     * Times a request through ApiBigDataCaller and a Base64 decode of the reply; no parse time is
     * appended, so only the request interval is shown.
     */
    private void testProtobuf(){
        Map<String,Object> datas = new HashMap<>();
        datas.put("size",mSize);


        new Gson().toJson(datas);
        mTime = System.currentTimeMillis();
        mSB = new StringBuffer();
        txtResult.setText("");

        // ApiBigDataCaller takes a path and the size map directly instead of a full URL and JSON
        // body; only onSuccess is overridden here.
        new ApiBigDataCaller<String>("/ProtoBufList/GetProtoBuf", String.class).call(datas, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {

                long t = System.currentTimeMillis();
                mSB.append("接口请求耗时："+(t-mTime));
                // The decoded bytes are not used here, so only the request time is appended; the
                // text is shown and the button re-enabled on the UI thread after decoding.
                MineExecutors.asyncExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // A decode failure is only printed, because the UI update below sits
                            // outside the try block and runs either way.
                            Base64.decode(result.replaceAll("\"",""),Base64.NO_WRAP);

                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtResult.setText(mSB.toString());
                                btnStart.setEnabled(true);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Reads one JSON-encoded WbsModel per line from 1.txt on external storage, saves them through
     * DbUtil, then packs and unpacks a one-item list with packsub's extension format and saves it,
     * logging a timestamp between stages so durations can be read from the log.
     */
    private void test(){
        File sdcard = Environment.getExternalStorageDirectory();
        File yourFile = new File(sdcard, "1.txt");

        Gson gson = new Gson();
        try {
            // A missing file throws FileNotFoundException here, which skips every stage below and
            // is logged by the first catch.
            InputStream sourceFile = new FileInputStream(yourFile);
            Log.e("db-wbs-start", System.currentTimeMillis() + "");


            InputStreamReader inputStreamReader = new InputStreamReader(sourceFile);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            List<WbsModel> list = new ArrayList<>();
            String tempString = null;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                WbsModel model = gson.fromJson(tempString,WbsModel.class);
                list.add(model);
            }
            Log.e("db-wbs-end", System.currentTimeMillis() + "");
            // The stream is closed only after the save, and only when nothing above has thrown.
            DbUtil.save(list);
            sourceFile.close();
            Log.e("db-wbs-db_end", System.currentTimeMillis() + "");

            List<WbsModel> listData = new ArrayList<>();
            listData.add(new WbsModel());

            Log.e("db-wbs-mp_start_s1", System.currentTimeMillis() + "");
            // Builds the outer msgpack array: its header holds the item count, here 1, followed by
            // one extension entry per item.
            MessageBufferPacker packer = org.msgpack.core.MessagePack.newDefaultBufferPacker();
            packer.packArrayHeader( listData.size());
            for(WbsModel item:listData){
                packsub(item,packer);
            }
            packer.close();

            // The bytes are taken after close so that everything written is flushed into the
            // buffer.
            byte[] buffer = packer.toByteArray();

            Log.e("db-wbs-mp_end_s1", System.currentTimeMillis() + "");




            new String(buffer) ;


            Log.e("db-wbs-mp_start_s2", System.currentTimeMillis() + "");
            // Reads back the bytes just packed: one array header, then one extension entry per
            // row.
            MessageUnpacker unpacker = org.msgpack.core.MessagePack.newDefaultUnpacker(buffer);

            //用一个变量来统计包中对象数量
            int rows = unpacker.unpackArrayHeader();
            //创建对象列表
            List<WbsModel> list2 =new ArrayList<>();
            for(int i =0; i< rows; i++) {
                // Each array element is expected to be an extension value as written by packsub.
                ExtensionTypeHeader header = unpacker.unpackExtensionTypeHeader();

                // only entries written by packsub carry this extension type
                if (header.getType() != (byte) -57) {
                    continue;
                }
                // The header gives the payload length, so the whole packed record is copied out
                // before any field is read.
                byte[] payload = new byte[header.getLength()];
                unpacker.readPayload(payload);
                {
                    //创建一个对象
                    WbsModel item = new WbsModel();
                    // A separate unpacker reads the copied payload, and its field order must
                    // mirror the order packsub writes.
                    MessageUnpacker subUnpacker = org.msgpack.core.MessagePack.newDefaultUnpacker(payload);
                    item.setSid(subUnpacker.unpackInt());
                    item.setId(subUnpacker.unpackString());
                    item.setParentId(subUnpacker.unpackString());
                    item.setNumber(subUnpacker.unpackString());
                    item.setName(subUnpacker.unpackString());
                    item.setType(subUnpacker.unpackInt());
                    item.setDrawingNum(subUnpacker.unpackString());
                    item.setUnit(subUnpacker.unpackString());
                    item.setDrawingCount(subUnpacker.unpackDouble());
                    item.setIdentityId(subUnpacker.unpackInt());
                    item.setParents(subUnpacker.unpackString());
                    item.setHasChildren(subUnpacker.unpackBoolean());
                    item.setHasProcess(subUnpacker.unpackBoolean());
                    item.setBAK1(subUnpacker.unpackString());
                    item.setBAK2(subUnpacker.unpackString());
                    item.setBAK3(subUnpacker.unpackString());
                    list2.add(item);
                }

            }

            unpacker.close();

            Log.e("db-wbs-mp_end_s2", System.currentTimeMillis() + "");
            // Saves the single default-constructed model that was packed, not list2 built from the
            // unpacked payload.
            DbUtil.save(listData);

            Log.e("db-wbs-mp_end_db_s2", System.currentTimeMillis() + "");


        }
        catch (FileNotFoundException e) {
            // Logged at debug level with a fixed message; other IO failures log their own message
            // below.
            Log.d("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
        Log.d("TestFile", e.getMessage());
    }
    }

    /**
     * Envelope for the JSON reply in testListPackJson; Gson fills statusCode, message and data by
     * field name, and only data is read.
     */
    class ApiResponse {
        int statusCode;
        String message;
        String data;

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
    // writes one entry as a msgpack extension (type -57) wrapping a packed record
    private void packsub(WbsModel model, MessagePacker packer)throws IOException {

        // Packs sixteen fixed values into a separate buffer, then writes that buffer to the outer
        // packer as one extension entry of type -57, whose length is taken from the buffer.
        MessageBufferPacker subPacker = org.msgpack.core.MessagePack.newDefaultBufferPacker();


        // Order and types here are int, four strings, int, two strings, double, int, string, two
        // booleans and three strings, the same sequence that test() reads back.
        subPacker.packInt(0);
        subPacker.packString("0");
        subPacker.packString("0");
        subPacker.packString("0");
        subPacker.packString("0");
        subPacker.packInt(0);
        subPacker.packString("0");
        subPacker.packString("0");
        subPacker.packDouble(0);
        subPacker.packInt(0);
        subPacker.packString("0");
        subPacker.packBoolean(false);
        subPacker.packBoolean(false);
        subPacker.packString("bak1str0");
        subPacker.packString("bak2str0");
        subPacker.packString("bak3str0");


        byte[] subBuffer = subPacker.toByteArray();
        // The header's length must equal the payload size exactly, so the header is written with
        // subBuffer.length and then the same bytes follow.
        packer.packExtensionTypeHeader((byte)-57   ,subBuffer.length);
        packer.writePayload(subBuffer);
    }

}
