/*
 * Finishes the check-or-add-user flow by opening the activity class held in
 * CommonStore.targetClass once the user is ready, in a new task with activities above it cleared
 * and no transition animation.
 */
package com.milalor.juvomobilecore.service.task;

import android.content.Context;
import android.content.Intent;

import com.milalor.juvomobilecore.service.CommonStore;

public class CoreCheckOrAddUserTask extends BaseCheckOrAddUserTask {

    public CoreCheckOrAddUserTask(Context context) {
        super(context);
    }

    @Override
    public void onUserReady() {
        Intent intent = new Intent(context, CommonStore.targetClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

}
