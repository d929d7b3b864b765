// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): only the members this app calls.
package com.tencent.mm.opensdk.modelbase;

/** WeChat's answer to a request: errCode 0 done, -1 failed, -2 cancelled. */
public class BaseResp {
    public int errCode;
}
