/*
 * Fetches the list of teachers for a product id. It POSTs the id with the stored session id
 * through the inherited mNetworkManager and turns the reply into calls on the given Listener.
 * Loading is signalled on launch, and a code-0 reply is parsed from "datas" into an ArrayList of
 * Teacher. Parse failures, non-zero codes, network errors and a missing connection each become a
 * getDataFailure call, and an invalid session is forwarded to sidInvalid.
 */
package net.ixleria.vclass.model.course;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.v2.Teacher;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.course.ICourseTeachersBiz;
import net.ixleria.vclass.utils.JsonUtil;

public class CourseTeachersBiz extends BaseBiz implements ICourseTeachersBiz
{

    @Override
    public void getCourseTeachers(long productId ,final Listener listener)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("productId",productId+"");
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_TEACHER_LIST_BY_PRODUCTID,params,null,new JSONInterpret()
        {
            @Override
            public void launchProgress()
            {
                listener.showLoading();
            }

            @Override
            public void interpret(String response)
            {
                if (JsonUtil.getResponseBean(response).getCode() == 0)
                {
                    // Any non-null list is passed to getSuccess, including an empty one. Only a
                    // null parse result is treated as a failure, and it is reported the same way
                    // as a non-zero code.
                    ArrayList<Teacher> teacherList = Teacher.fromJsonToListByData(response, "datas", Teacher.class);
                    if(teacherList != null)
                    {
                        listener.getSuccess(teacherList);
                    }else{
                        listener.getDataFailure();
                    }
                }else{
                    listener.getDataFailure();
                }


            }

            @Override
            public void sidInvalid()
            {
                listener.sidInvalid();
            }


            @Override
            public void networkException(NetworkException e)
            {
                // network_error and no_network go through the resource-id overload, so the
                // listener can show a specific message for these two cases.
                listener.getDataFailure(R.string.network_error);
            }

            @Override
            public void cancelProgress()
            {
            }

            @Override
            public void noNetwork()
            {
                listener.getDataFailure(R.string.no_network);
            }
        });
    }

}
