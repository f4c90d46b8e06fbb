package com.belnebex.enums;

/**
 *      Итог просмотра видео с наградой.
 */
public enum RewardedVideoFinishState {
    COMPLETED,
    SKIPPED,
    ERROR
}
