/*
 * Loads the data for the home page from a remote service: subject lists, category lists, pages of
 * products, hot courses and recommended courses. Each method builds a map of string form
 * parameters, always including the session id read from Preferences, and passes it to the
 * inherited mNetworkManager's asyncPostRequest with an anonymous JSONInterpret callback. That
 * callback reads the common response envelope through JsonUtil. Code 0 means success: the payload
 * is parsed into beans and handed to one of the listener's typed success methods, while any other
 * code goes to getDataFailure with a label, the code and the server message. Network errors and a
 * missing network become string resource ids, and session and cancel events are not passed on
 * here.
 */
package net.ixleria.vclass.model.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;
import net.ixleria.vclass.bean.ResponseBean;
import net.ixleria.vclass.bean.v2.Course;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;
import net.ixleria.vclass.model.IModel.BaseBiz;
import net.ixleria.vclass.model.IModel.IHomePageBiz;
import net.ixleria.vclass.model.entity.main.SearchCategoryDto;
import net.ixleria.vclass.model.entity.main.VlSubject;
import net.ixleria.vclass.utils.JsonUtil;

public class HomePageBiz extends BaseBiz implements IHomePageBiz {
    private static final String TAG = "HomePageBiz";

    /**
     * Sends only the session id. When the envelope code is 0, the payload under obj is parsed into
     * VlSubject items and delivered through getSubjectListSuccess. A null parse result is reported
     * as a failure under the label getSubjectList, with the envelope's code (0 in that case) and
     * its message.
     */
    @Override
    public void getSubjectList(final Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_SUBJECT_LIST, params, null, new JSONInterpret() {
            public void interpret(String response) {
                ResponseBean bean = JsonUtil.getResponseBean(response);
                // Only code 0 leads to parsing; every other code is passed straight to
                // getDataFailure without reading the payload.
                if (bean.getCode() == 0) {
                    ArrayList<VlSubject> datas = VlSubject.fromJsonToListByObj(response, VlSubject.class);
                    if (listener != null) {
                        if (datas != null) {
                            listener.getSubjectListSuccess(datas);
                        } else {
                            listener.getDataFailure("getSubjectList",bean.getCode(),bean.getMessage());
                        }
                    }
                } else {
                    listener.getDataFailure("getSubjectList",bean.getCode(),bean.getMessage());
                }
            }

            public void cancelProgress() {
            }

            public void launchProgress() {
                listener.showLoading();
            }

            // Transport problems are reported by string resource id rather than by the label, code
            // and message form used for server errors, so a listener has to handle both
            // getDataFailure overloads.
            public void networkException(NetworkException ne) {
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }

            // An invalid session reported by the network layer is not passed to the listener for
            // this request.
            public void sidInvalid() {

            }
        });
    }

    /**
     * Follows the same flow as getSubjectList but posts to the second subject-list endpoint.
     * Results arrive through the same getSubjectListSuccess callback, and failures carry the same
     * getSubjectList label, so a listener cannot tell the two requests apart by their callbacks.
     */
    @Override
    public void getSubjectList2(final Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_SUBJECT_LIST_2, params, null, new JSONInterpret() {
            public void interpret(String response) {
                ResponseBean bean = JsonUtil.getResponseBean(response);
                if (bean.getCode() == 0) {
                    ArrayList<VlSubject> datas = VlSubject.fromJsonToListByObj(response, VlSubject.class);
                    if (listener != null) {
                        if (datas != null) {
                            listener.getSubjectListSuccess(datas);
                        }  else {
                            listener.getDataFailure("getSubjectList",bean.getCode(),bean.getMessage());
                        }
                    }
                } else {
                    listener.getDataFailure("getSubjectList",bean.getCode(),bean.getMessage());
                }
            }

            public void cancelProgress() {
            }

            public void launchProgress() {
                listener.showLoading();
            }

            public void networkException(NetworkException ne) {
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }

            public void sidInvalid() {

            }
        });
    }


    /**
     * Sends the library id as libraryId, together with sid, to the first-category-list endpoint.
     * On code 0 the obj payload becomes a list of SearchCategoryDto items, which is passed to
     * getSecondCategoryListSuccess as it is.
     */
    @Override
    public void getSecondCategoryList(String itemId, final Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId", itemId);
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_FIRST_CATEGORY_LIST, params, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                ResponseBean bean = JsonUtil.getResponseBean(s);
                if (bean.getCode() == 0) {
                    ArrayList<SearchCategoryDto> datas = SearchCategoryDto.fromJsonToListByObj(s, SearchCategoryDto.class);
                    listener.getSecondCategoryListSuccess(datas);
                } else {
                    listener.getDataFailure("getSecondCategoryList",bean.getCode(),bean.getMessage());
                }
            }

            @Override
            public void launchProgress() {
                listener.showLoading();
            }

            @Override
            public void sidInvalid() {
            }

            @Override
            public void cancelProgress() {
            }

            @Override
            public void networkException(NetworkException e) {
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }
        });
    }

    /**
     * Fetches every category for one library. On code 0 a non-null SearchCategoryDto list goes to
     * getAllCategoryListSuccess. A null parse result produces no callback at all, and server
     * errors are labelled getCategoryList.
     */
    @Override
    public void getAllCategoryList(String itemId, final Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId", itemId);
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_ALL_CATEGORY_LIST, params, null,  new JSONInterpret() {
            @Override
            public void interpret(String s) {
                // Writes the raw response text to standard output before it is parsed.
                System.out.println("getAllCategoryList:"+s);
                ResponseBean bean = JsonUtil.getResponseBean(s);
                if (bean.getCode() == 0) {
                    ArrayList<SearchCategoryDto> datas = SearchCategoryDto.fromJsonToListByObj(s, SearchCategoryDto.class);
                    if (datas != null) {
                        listener.getAllCategoryListSuccess(datas);
                    }
                } else {
                    listener.getDataFailure("getCategoryList",bean.getCode(),bean.getMessage());
                }
            }

            @Override
            public void launchProgress() {
                listener.showLoading();
            }

            @Override
            public void sidInvalid() {
            }

            @Override
            public void cancelProgress() {
            }

            @Override
            public void networkException(NetworkException e) {
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }
        });
    }

    /**
     * Fetches one page of products. Each int argument is sent as a decimal string, so pageNo 2 and
     * pageSize 20 are posted as "2" and "20". searchText is stored as given, and HashMap accepts
     * it even when it is null.
     */
    @Override
    public void getProductList(String itemId, int firstCategoryId, int secondCategoryId, String searchText, int pageNo, int pageSize, final Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId", itemId);
        params.put("firstCategoryId", firstCategoryId+"");
        params.put("secondCategoryId", secondCategoryId+"");
        params.put("searchText", searchText);
        params.put("pageNo", pageNo+"");
        params.put("pageSize", pageSize+"");
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_PRODUCT_LIST, params, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                ResponseBean bean = JsonUtil.getResponseBean(s);
                if (bean.getCode() == 0) {
                    // Products are read from the field named datas through fromJsonToListByData.
                    // If that returns null, neither a success nor a failure callback is made.
                    ArrayList<Course> datas = Course.fromJsonToListByData(s, "datas", Course.class);
                    if (datas != null) {
                        listener.getProductListSuccess(datas);
                    }
                } else {
                    listener.getDataFailure("getProductList",bean.getCode(),bean.getMessage());
                }
            }

            @Override
            public void launchProgress() {
                listener.showLoading();
            }

            @Override
            public void sidInvalid() {
            }

            @Override
            public void cancelProgress() {
            }

            @Override
            public void networkException(NetworkException e) {
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }
        });
    }

    /**
     * Fetches the hot courses for a library. The courses are parsed from datas in the same way as
     * the product list and delivered through getHotCourseListSuccess.
     */
    @Override
    public void getHotCourseList(String itemId, final Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId", itemId);
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_HOT_COURSE_LIST, params, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                ResponseBean bean = JsonUtil.getResponseBean(s);
                if (bean.getCode() == 0) {
                    ArrayList<Course> datas = Course.fromJsonToListByData(s, "datas", Course.class);
                    if (datas != null) {
                        listener.getHotCourseListSuccess(datas);
                    }
                } else {
                    listener.getDataFailure("getHotCourseList",bean.getCode(),bean.getMessage());
                }
            }

            @Override
            public void launchProgress() {
                listener.showLoading();
            }

            @Override
            public void sidInvalid() {
            }

            @Override
            public void cancelProgress() {
            }

            @Override
            public void networkException(NetworkException e) {
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }
        });
    }

    /**
     * Requests the recommended courses for the home page, sending only sid, libraryId and a fixed
     * limitNum of "4". Server errors are reported under the label getHotCourseList, the same label
     * that getHotCourseList uses.
     */
    @Override
    public void getYueDuHuiList(int firstCategoryId, int secondCategoryId, final Listener listener, String libraryId) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", Preferences.getInstance(VClassApp.getInstance()).getSid());
        params.put("libraryId", libraryId);
        params.put("limitNum", "4");
        mNetworkManager.asyncPostRequest(APIProtocol.URL_MICRO_GET_HOME_REC_COURSE, params, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                ResponseBean bean = JsonUtil.getResponseBean(s);
                if (bean.getCode() == 0) {
                    // Unlike the product and hot-course lists, this response keeps its courses
                    // under data, not datas.
                    ArrayList<Course> datas = Course.fromJsonToListByData(s, "data", Course.class);
                    if (datas != null) {
                        listener.getYueDuHuiListSuccess(datas);
                    }
                } else {
                    listener.getDataFailure("getHotCourseList",bean.getCode(),bean.getMessage());
                }
            }

            @Override
            public void launchProgress() {
                listener.showLoading();
            }

            @Override
            public void sidInvalid() {
            }

            @Override
            public void cancelProgress() {
            }

            @Override
            public void networkException(NetworkException e) {
                if (listener != null) {
                    listener.getDataFailure(R.string.network_error);
                }
            }

            @Override
            public void noNetwork() {
                listener.getDataFailure(R.string.no_network);
            }
        });
    }
}
