package com.belnebex.interfaces;

/**
 *      Получатель событий жизненного цикла активити приложения.
 */
public interface IActivityEvents {
    void onActivityCreate();
    void onActivityResume();
    void onActivityPause();
    void onActivityDestroy();
}
