package com.dortaria.diffusion.io.nio;

/**
 * What a channel's selection key carries: the task run when it can be read and the callback for
 * when it can be written.
 */
final class KeyAttachment {

    private final InboundTask readTask;
    private volatile UnifiedSelector.SelectorOpCallback writeCallback;

    KeyAttachment(InboundTask readTask) {
        this.readTask = readTask;
    }

    InboundTask getReadTask() {
        return readTask;
    }

    UnifiedSelector.SelectorOpCallback getWriteCallback() {
        return writeCallback;
    }

    void setWriteCallback(UnifiedSelector.SelectorOpCallback writeCallback) {
        this.writeCallback = writeCallback;
    }
}
