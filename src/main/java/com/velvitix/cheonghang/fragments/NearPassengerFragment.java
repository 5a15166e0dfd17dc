/*
 * Lists nearby passenger carpool posts in a pull-to-refresh ListView and fetches them page by page
 * from a server using the current coordinates. Header pulls, the initial load and
 * ReflushCpNearEvent all reset the offset to 0 and replace the list. Footer pulls append the next
 * page instead. Every path goes through getServerDate, whose response handler updates the shared
 * position, endinPosition, flag and lists fields, swaps between a no-network header and an
 * empty-state footer, and stops the pull animation that flag names. A load-more that succeeds but
 * adds nothing can raise a one-time no-more-data toast.
 */
package com.velvitix.cheonghang.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.adapter.CpNearAdapter;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.BMapConstant;
import com.velvitix.cheonghang.entity.CpDetails;
import com.velvitix.cheonghang.event.ReflushCpNearEvent;
import com.velvitix.cheonghang.util.Utils;
import com.velvitix.cheonghang.widget.common.CommonGressDialog;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.bitmap.BitmapCacheWork;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.velvitix.util.netstate.NetWorkUtil;
import com.velvitix.widget.FTToast;
import com.velvitix.widget.pullview.FTPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both pull-view callbacks: a header pull reloads from offset 0 and a footer pull
 * appends the next page, each setting flag so the shared response handler knows which animation to
 * stop.
 */
public class NearPassengerFragment extends Fragment implements FTPullToRefreshView.OnHeaderRefreshListener,FTPullToRefreshView.OnFooterLoadListener{
    
    private ListView listView;
    private FTPullToRefreshView refresh;//刷新控件
    private TextView nodataview;
    private CpNearAdapter cadapter;
    private BitmapCacheWork imageFetcher;//适配器的图片加载
    private AsyncHttpClient asyncHttpClient;
    private LinearLayout nonetView;//无网络提示布局
    
    /**
     * Offset of the next page to request; it starts at 0, is reset to 0 by a refresh and grows by
     * the number of items each non-empty successful response returns.
     */
    private int position;//去获取数据时，需要传的位置
    /**
     * Snapshot of position taken just before a load-more; if a later success leaves position equal
     * to it, no new items arrived. Errors set it to -1 so that comparison cannot match.
     */
    private int endinPosition = 0;//加载更多前的position
    private int num = 15;//每次加载数据的量
    /**
     * Stays 0 until the first pull, so the initial load started in onActivityCreated stops neither
     * the header nor the footer animation.
     */
    private int flag = 0;//标记，加载时，为1为顶部向下拉的刷新，为2为加载更多
    private List<CpDetails> lists = new ArrayList<CpDetails>();//数据列表
    
    private CommonGressDialog gressDialog;
    
    /**
     * Counts how often the no-more-data check matched and is never reset, so the load-more toast
     * appears at most once per fragment instance, and only if that first match happens during a
     * load-more.
     */
    private int showMsgFlag = 0;//无更多数据提示的计数
    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化适配器
        imageFetcher = MyApplication.getInstance().getBitmapCacheWork();
        cadapter = new CpNearAdapter(getActivity(), imageFetcher, 2);
        // listView was found in onCreateView, which runs before this callback, so it is non-null
        // here.
        listView.setAdapter(cadapter);
        
        gressDialog = new CommonGressDialog(getActivity());
        
        asyncHttpClient = new AsyncHttpClient();
        //初始化数据
        getServerDate(new StringBuilder().append(position).toString(), new StringBuilder().append(num).toString());
        
        //获取数据注册
        EventBus.getDefault().register(this, "ReFulshNearPassenger", ReflushCpNearEvent.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        //加载布局
        View view = inflater.inflate(R.layout.fragment_cpnear_carandpassger, null);
        
        listView = (ListView) view.findViewById(R.id.cpnear_listview);
        refresh = (FTPullToRefreshView) view.findViewById(R.id.cpnear_mPullRefreshView);
        refresh.setOnHeaderRefreshListener(this);
        refresh.setOnFooterLoadListener(this);
        
        //实例化进度条
        refresh.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        refresh.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        
        //实例化无网络提示
        nonetView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.common_failed_load_hint, null);
        nonetView.setGravity(Gravity.CENTER);
        
        nodataview = new TextView(getActivity());
        nodataview.setText("附近还没有乘客发布拼车，快去发一条寻找你的拼车伙伴吧！");
        nodataview.setPadding(Utils.dip2px(getActivity(), 50), Utils.dip2px(getActivity(), 176), Utils.dip2px(getActivity(), 50), 0);
        nodataview.setGravity(Gravity.CENTER);
        // Added invisible so it holds the footer slot without showing; the response handlers make
        // it visible when the first page comes back empty or fails.
        nodataview.setVisibility(View.INVISIBLE);
        //增加无网络时头部提示显示
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            //表示有网
            listView.addFooterView(nodataview, null, false);
        } else {
            //表示无网
            listView.addHeaderView(nonetView, null, false);
        }
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        
        if (lists != null) {
            // Because lists becomes null here, the offline branch of getServerDate tests it for
            // null before use.
            lists.clear();
            lists = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //是可见状态
            Logger.d("velvitix", "NearPassengerFragment 可见 ");
        }
    }
    
    @Override
    public void onFooterLoad(FTPullToRefreshView view) {
        flag = 2;//加载更多
        // Example: after a first page of 15 items position is 15, so endinPosition becomes 15; if
        // this request returns nothing, position stays 15 and the no-more-data branch runs.
        endinPosition = position;//记录传数据前的position
        getServerDate(new StringBuilder().append(position).toString(), new StringBuilder().append(num).toString());
        //加数据
    }
    
    /**
     * Receives ReflushCpNearEvent and behaves like a header pull, restarting from offset 0 with
     * flag 1.
     */
    public void ReFulshNearPassenger(ReflushCpNearEvent event) {//开启线程获取服务器数据
        flag = 1;
        position = 0;
        getServerDate(new StringBuilder().append(position).toString(), new StringBuilder().append(num).toString());
    }

    @Override
    public void onHeaderRefresh(FTPullToRefreshView view) {
        
        flag = 1;//顶部下拉刷新
        position = 0;//记录传数据前的position
        getServerDate(new StringBuilder().append(position).toString(), new StringBuilder().append(num).toString());
    }

    /**
     * Sends the current coordinates, passenger type 2, the offset and the page size as request
     * parameters. All handling of the outcome lives in the anonymous response handler, which reads
     * and writes position, endinPosition, flag and lists.
     */
    private synchronized void getServerDate(String beginPosition, String number) {//开启线程获取服务器数据
        
      //对网络判断提示
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            //表示有网
            
            RequestParams params = new RequestParams();
            // Coordinates are read from the static current location in BMapConstant at the moment
            // the request is built.
            params.put("longitude", new StringBuilder().append(BMapConstant.crrLongitude).toString());//经度
            params.put("latitude", new StringBuilder().append(BMapConstant.crrLatitude).toString());//纬度
            params.put("sharertype", "2");//代表乘客
            params.put("beginPosition", beginPosition);//代表本次查询的起始位置
            params.put("number", number);//代表本次请求的数据量
            
            asyncHttpClient.get("http://api.example/cx/mobile/carsharing/getcarsharinginfo", params, new AsyncHttpResponseHandler(){
                @Override
                public void onStart() {
                    
                    super.onStart();
                }
                
                @Override
                public void onFinish() {
                    //隐藏进度条
                    
                    if (flag == 1) {
                        //顶部下拉刷新
                        refresh.onHeaderRefreshFinish();
                    } else if (flag == 2) {
                        refresh.onFooterLoadFinish();
                    }
                    super.onFinish();
                }
                
                @Override
                public void onSuccess(String content) {
                    
                    super.onSuccess(content);// content 为返回的数据是json:{data: [{},{},{}]}
                    try {
                        // A parse failure here or further down jumps to the catch block, which
                        // treats it like a server error.
                        int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);//获取状态码
                        Logger.d("velvitix", "NearPassengerFragment" + " content == " + content);
                        // Status 0 means success and 1 means error; any other status skips both
                        // branches and reaches only the no-more-data check.
                        if (status == 0) {
                            
                            //返回数据成功
                            List<CpDetails> crrLists = (List<CpDetails>) FTJsonUtil.jsonToList(content, 
                                    "data", new TypeToken<List<CpDetails>>(){}.getType());
                            // position is still the offset this request was sent with, so 0 means
                            // a first page or a refresh: the old items are replaced rather than
                            // appended.
                            if (crrLists != null && !crrLists.isEmpty()) {
                                
                                //若有返回数据
                                
                                if (position == 0) {
                                    
                                    //表示刚进来加载数据
                                    if (!lists.isEmpty()) {
                                        lists.clear();
                                    }
                                    //加数据
                                    lists.addAll(crrLists);
                                } else {
                                    //加载更多
                                    lists.addAll(crrLists);//加数据
                                }
                                // Real data arrived for the first page, so both the no-network
                                // header and the empty-state footer are detached.
                                if (position == 0) {
                                    //刚刚进来加载数据，判断是否有网控件显示
                                    listView.removeHeaderView(nonetView);
                                    listView.removeFooterView(nodataview);
                                }
                                // Both branches advance position by the number of items returned.
                                // Example: from position 15, a page of 7 gives 22 and a full page
                                // of 15 gives 30.
                                if ((crrLists.size() == num)) {
                                    //判断当前返回的数据量，若等于num
                                    position = position + num;//返回的数据量等于请求数量，这样可以直接确定下次position值是多少
                                } else {
                                    //判断当前返回的数据量，若小于num
                                    position = position + crrLists.size();//返回的数据量小于请求数量，这样可以直接确定下次position值是多少
                                }
                                
                                //刷新显示数据
                                cadapter.setListDataSource(lists);
                                
                            } else if (position == 0){
                                
                                //无数据且是第一次进来请求的
                                if (!lists.isEmpty()) {
                                    lists.clear();
                                }
                                
                                //判断无数据提示控件是否显示
                                if (listView.getFooterViewsCount()>0) {
                                    listView.removeFooterView(nodataview);
                                }
                                
                                //无网提示控件
                                if (listView.getHeaderViewsCount()>0) {
                                    listView.removeHeaderView(nonetView);
                                }
                                
                                //判断是否可以添加无数据提示控件
                                if (listView.getFooterViewsCount() <= 0) {
                                    nodataview.setVisibility(View.VISIBLE);
                                    listView.addFooterView(nodataview, null, false);
                                }
                            }
                          //返回数据状态码为1表示出错
                        }else if(status == 1){
                            
                            // A failed first page shows the empty-state footer: attach it if it is
                            // missing, otherwise only make it visible.
                            if (position == 0) {
                                //刚刚进来加载数据，判断是否有网控件显示
                                if (listView.getHeaderViewsCount() > 0) {
                                    listView.removeHeaderView(nonetView);
                                }
                                
                                //判断是否可以显示提示控件
                                if (listView.getFooterViewsCount() <= 0) {
                                    listView.addFooterView(nodataview, null, false);
                                } else {
                                    nodataview.setVisibility(View.VISIBLE);
                                }
                            }
                            
                            //如果返回数据出错了,之前的确定位置数值也要变为-1
                            endinPosition = -1;
                        }
                        
                        //判断是否显示无更多数据提示
                        if (endinPosition == position) {
                            showMsgFlag++;
                            if (position == 0) {
                                //刚刚进来加载数据，判断是否有网控件显示
                                if (listView.getHeaderViewsCount() > 0) {
                                    listView.removeHeaderView(nonetView);
                                }
                                
                                //判断是否可以显示提示控件
                                if (listView.getFooterViewsCount() <= 0) {
                                    listView.addFooterView(nodataview, null, false);
                                } else {
                                    nodataview.setVisibility(View.VISIBLE);
                                }
                            }
                            //表示无数据可拉取
                            //顶部下拉刷新不提示无更多提示
                            if ((flag == 2) && (showMsgFlag == 1)) {
                                FTToast.showToastBottom(getActivity(), getActivity().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (Exception e) {
                        
                        //判断是否可以显示提示控件
                        if (position == 0) {
                            //刚刚进来加载数据，判断是否有网控件显示
                            if (listView.getHeaderViewsCount() > 0) {
                                listView.removeHeaderView(nonetView);
                            }
                            
                            //判断是否可以显示提示控件
                            if (listView.getFooterViewsCount() <= 0) {
                                listView.addFooterView(nodataview, null, false);
                            } else {
                                nodataview.setVisibility(View.VISIBLE);
                            }
                        }
                        //如果返回数据出错了,之前的确定位置数值也要变为-1
                        endinPosition = -1;
                        e.printStackTrace();
                    }finally{
                        // Runs after success or any exception, so the pull animation is stopped
                        // even when parsing fails.
                        if (flag == 1) {
                            //顶部下拉刷新
                            refresh.onHeaderRefreshFinish();
                        } else if (flag == 2) {
                            refresh.onFooterLoadFinish();
                        }
                    }
                }

                
                @Override
                public void onFailure(Throwable error) {
                    
                  //判断是否可以显示提示控件
                    if (position == 0) {
                        //刚刚进来加载数据，判断是否有网控件显示
                        if (listView.getHeaderViewsCount() > 0) {
                            listView.removeHeaderView(nonetView);
                        }
                        
                        //判断是否可以显示提示控件
                        if (listView.getFooterViewsCount() <= 0) {
                            listView.addFooterView(nodataview, null, false);
                        } else {
                            nodataview.setVisibility(View.VISIBLE);
                        }
                    }
                    
                    //如果返回数据出错了,之前的确定位置数值也要变为-1
                    endinPosition = -1;
                    if (flag == 1) {
                        //顶部下拉刷新
                        refresh.onHeaderRefreshFinish();
                    } else if (flag == 2) {
                        refresh.onFooterLoadFinish();
                    }
                    
                    super.onFailure(error);
                }
            });
        }  else {
            //表示无网
            if (flag == 1) {
                //顶部下拉刷新
                refresh.onHeaderRefreshFinish();
            } else if (flag == 2) {
                refresh.onFooterLoadFinish();
            }
            
          //判断是不是第一次进来加载的，是就让提示无网控件显示
            if (lists != null && lists.isEmpty()) {
              //判断无数据提示控件是否显示
                if (listView.getFooterViewsCount()>0) {
                    nodataview.setVisibility(View.INVISIBLE);
                    listView.removeFooterView(nodataview);
                }
                //增加无网络时头部提示显示
                if (listView.getHeaderViewsCount() <= 0) {
                    listView.addHeaderView(nonetView, null, false);
                }
            }
        }
        
    }

}
