package com.belnebex.core;

/**
 *      Слушатель ответа сервера на задачу синхронизации.
 */
public interface SyncTaskListener {
    /**
     * @param responseString ответ сервера, NULL если запрос не удался
     */
    void onReceiveResponse(SyncTask sender, String responseString);
}
