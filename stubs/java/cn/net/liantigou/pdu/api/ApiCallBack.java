// Stand-in for the pdu app framework: the answer of one API request.
package cn.net.liantigou.pdu.api;

public interface ApiCallBack {
    /** The whole reply as JSON text, after its dp has been merged into the pool. */
    void onResponse(String result, boolean dpIsUpdated);

    void onError(String error);
}
