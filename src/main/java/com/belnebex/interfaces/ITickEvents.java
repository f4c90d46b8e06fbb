package com.belnebex.interfaces;

/**
 *      Получатель тиков контроллера, вызывается в главном потоке.
 */
public interface ITickEvents {
    void onExecTickLogic();
}
