/*
 * A module whose provideClient builds a new StepQueueImpl on each call.
 */
package com.zallenia.zallenia.base;

import app.steps.StepQueue;
import app.steps.StepQueueImpl;

public class ClientModule {

    public StepQueue provideClient(){
        return new StepQueueImpl();
    }
}
