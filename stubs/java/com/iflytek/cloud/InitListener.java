/* Stand-in for iFlytek MSC (cloud speech recognition), which no registry serves. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
