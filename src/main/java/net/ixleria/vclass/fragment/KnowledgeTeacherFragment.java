/*
 * Shows the teacher for one knowledge item in a list. The item arrives through the constructor and
 * is kept in the fragment arguments. onActivityCreated posts its unit id to the teacher-info
 * endpoint. The network callbacks do not touch views: they post messages to mHandler, which shows
 * or hides the loading dialog, shows toasts, and on success shows the parsed Teacher. The callback
 * and the handler share that Teacher through the teacher field, and onDestroy removes queued
 * messages.
 */
package net.ixleria.vclass.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.R;
import net.ixleria.vclass.activity.AboutActivity;
import net.ixleria.vclass.bean.Knowledge;
import net.ixleria.vclass.bean.v2.Teacher;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.utils.JsonUtil;
import net.ixleria.vclass.utils.Util;
import net.ixleria.vclass.view.fragment.adapter.TeachersAdapter;
import net.ixleria.vclass.widget.ToastFactory;

/**
 * Lint is silenced for the constructor that takes a Knowledge. It also keeps the knowledge in the
 * arguments, from which a fragment the system rebuilds with the no-arg constructor reads it.
 */
@SuppressLint("ValidFragment")
public class KnowledgeTeacherFragment extends BaseFragment implements
        View.OnClickListener {

    public static String TAG = KnowledgeTeacherFragment.class.getSimpleName();

    private Knowledge knowledge;

    private ListView teacher_listview;

    /**
     * Starts as an empty Teacher and is replaced by the parsed response. The success message later
     * reads it on the handler's thread.
     */
    private Teacher teacher = new Teacher();

    public KnowledgeTeacherFragment() {
        super();
    }

    public KnowledgeTeacherFragment(Knowledge knowledge) {
        super();
        this.knowledge = knowledge;
        Bundle args = new Bundle();
        args.putSerializable("knowledge", knowledge);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Requires arguments carrying the knowledge, as the one-argument constructor sets them.
        // Reading them back keeps the knowledge even when the system rebuilds the fragment through
        // the no-arg constructor.
        knowledge = (Knowledge) getArguments().getSerializable("knowledge");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_top_teacher, null);
        teacher_listview = (ListView) view.findViewById(R.id.teacher_listview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super, and depends on knowledge from onCreate and teacher_listview from
        // onCreateView already being set.
        getTeacherList();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Message ids for mHandler. MSG_ID_GETSUCCESS is 0, which is why the success path sends a bare
     * 0.
     */
    public static final int MSG_ID_GETSUCCESS = 0;
    public static final int MSG_ID_GETFAULT = 1;
    public static final int MSG_ID_SHOWLOADING = 111;
    public static final int MSG_ID_DISMISSLOADING = 112;
    public static final int MSG_ID_SHOWMSG = 113;
    /**
     * A Handler built with the no-arg constructor binds to the looper of the thread that
     * constructs the fragment, so every message below is handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_GETSUCCESS:
                    // 获取数据成功
                    ArrayList<Teacher> list = new ArrayList<Teacher>();
                    // The response is parsed into a single Teacher, so the adapter always gets a
                    // list of exactly one item.
                    list.add(teacher);
                    teacher_listview.setAdapter(new TeachersAdapter(getActivity(), list));
                    break;
                case MSG_ID_GETFAULT:
                    // 获取数据失败; a detached fragment (no activity) has no string to show
                    if (getActivity() != null)
                        ToastFactory.showToast(getActivity(),
                                getString(R.string.get_data_error));
                    break;
                case MSG_ID_SHOWLOADING:
                    showLoading();
                    break;
                case MSG_ID_DISMISSLOADING:
                    dismissLoading();
                    break;
                case MSG_ID_SHOWMSG:
                    // msg.obj is the string already resolved by the network callbacks while an
                    // activity was attached.
                    String msg_content = (String) msg.obj;
                    ToastFactory.showToast(getActivity(), msg_content);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_about_tl:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                Util.runIn(getActivity());
                break;
        }

    }

	/*
	 * 获取老师信息
	 */

    public void getTeacherList() {
        Map<String, String> parmas = new HashMap<String, String>();
        // unit_id is the only request parameter, so knowledge must be non-null by the time this
        // runs.
        parmas.put("unit_id", String.valueOf(knowledge.getKnowUnitId()));

        NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.URL_GET_TEACHERINFO_LIST, parmas, null,
                new JSONInterpret() {
                    @Override
                    public void launchProgress() {
                        // launchProgress and cancelProgress bracket the request with the show and
                        // dismiss loading messages.
                        mHandler.sendEmptyMessage(MSG_ID_SHOWLOADING);
                        LogUtil.d(TAG, "getTeacherList launchProgress!!!");

                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "getTeacherList interpret!!! json : " + json);
                        // A response code of 0 counts as success. Any other code posts
                        // MSG_ID_GETFAULT.
                        if (JsonUtil.getResponseBean(json).getCode() == 0) {
                            teacher = Teacher.fromJsonByObj(json,
                                    Teacher.class);
                            // If parsing yields null, no message is sent: the list stays unset, no
                            // error toast appears, and the teacher field is left null.
                            if (teacher != null) {
                                mHandler.sendEmptyMessage(0);
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_ID_GETFAULT);
                        }

                    }

                    @Override
                    public void cancelProgress() {
                        mHandler.sendEmptyMessage(MSG_ID_DISMISSLOADING);
                        LogUtil.d(TAG, "getTeacherList cancelProgress!!!");

                    }

                    @Override
                    public void networkException(NetworkException exception) {
                        exception.printStackTrace();
                        // The text is looked up here while an activity is attached. With no
                        // activity the error is dropped without any message.
                        if (getActivity() != null)
                            mHandler.obtainMessage(MSG_ID_SHOWMSG, getActivity().getString(R.string.network_error)).sendToTarget();

                    }

                    @Override
                    public void noNetwork() {
                        if (getActivity() != null)
                            mHandler.obtainMessage(MSG_ID_SHOWMSG, getActivity().getString(R.string.network_disable)).sendToTarget();
                    }

                    @Override
                    public void sidInvalid() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Messages still queued would reach a detached fragment.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
