package com.melrotec.haiqing.app.utils.alipay;

import java.util.Map;

/** Alipay's answer: resultStatus "9000" paid, "8000"/"6004" not known yet (ask the server), else not paid; memo says why. */
public class PayResult {
    public final String resultStatus;
    public final String result;
    public final String memo;

    /**
     * Keys missing from the map leave their field null; the fields never change after this.
     */
    public PayResult(Map<String, String> map) {
        resultStatus = map.get("resultStatus");
        result = map.get("result");
        memo = map.get("memo");
    }
}
