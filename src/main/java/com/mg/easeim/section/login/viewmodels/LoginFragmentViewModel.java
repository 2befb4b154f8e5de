package com.mg.easeim.section.login.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.mg.easeim.DemoHelper;
import com.mg.easeim.common.net.Resource;

/**
 * IM login: the result of {@link #login} reaches the observers of {@link #getLoginObservable()}.
 */
public class LoginFragmentViewModel extends AndroidViewModel {

    private final MutableLiveData<Resource<EaseUser>> loginObservable = new MutableLiveData<>();

    public LoginFragmentViewModel(@NonNull Application application) {
        super(application);
        DemoHelper.getInstance().init(application);
    }

    public LiveData<Resource<EaseUser>> getLoginObservable() {
        return loginObservable;
    }

    /**
     * Signs in to the IM account. The result is posted, so this may be called from any thread.
     * isTokenFlag tells that pwd is a token rather than a password; the stand-in takes both alike.
     */
    public void login(final String userName, String pwd, boolean isTokenFlag) {
        loginObservable.postValue(Resource.loading(null));
        EMClient.getInstance().login(userName, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                loginObservable.postValue(Resource.success(new EaseUser(userName)));
            }

            @Override
            public void onError(int code, String error) {
                loginObservable.postValue(Resource.error(code, error));
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Loads the signed-in account's conversations after a login.
     */
    public void getLoginData() {
        int count = EMClient.getInstance().chatManager().loadAllConversations();
        Log.i("test", "im user:" + EMClient.getInstance().getCurrentUser() + " conversations:" + count);
    }
}
