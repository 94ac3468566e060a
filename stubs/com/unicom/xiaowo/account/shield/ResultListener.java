// Stand-in for China Unicom's account SDK (not served): the pre-fetch result callback.
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String json);
}
