/*
 * Defines a debug row that, on click, runs three Completable steps one after another and logs each
 * step, the overall completion or the error. Each step only logs a line and completes. The first
 * holds back its completion for two seconds, so the second and third start only after that pause.
 * The error handler logs the code and message of an ErrorCodeException, and the throwable itself
 * for anything else.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.view.View;

import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.pages.debug.DebugItem;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class OrderTestItem extends DebugItem {

  public OrderTestItem(Activity activity) {
    super(activity);
    type = 3; // plain clickable row
    title = "测试订单接口";

    // concatArray subscribes to the next step only after the previous one completes. An error from
    // any step skips the remaining steps and goes to the Consumer instead of the Action.
    clickListener = new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        // Completable.concatArray and the scheduler calls are used as they stand here; their ordering and
        // threading come from the library.
        Completable.concatArray(
            buildTest1(),
            buildTest2(),
            buildTest3()
        ).subscribe(new Action() {
          @Override
          public void run() throws Exception {
            Logger.log("GetOrderItem Completable.concatArray");
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            if(throwable instanceof ErrorCodeException){
              ErrorCodeException exception = (ErrorCodeException) throwable;
              Logger.log("GetOrderItem Throwable: code:%1s, msg: %2s", exception.getCode(), exception.getMessage());
            }else{
              Logger.log("GetOrderItem Throwable: ", throwable);
            }
          }
        });
      }
    };
  }

  private Completable buildTest1() {
    // Logs on an io thread, then delays the completion signal by 2000 ms, so the chain waits about
    // two seconds before test2 runs.
    return Completable.create(new CompletableOnSubscribe() {
      @Override
      public void subscribe(CompletableEmitter emitter) throws Exception {
        Logger.log("GetOrderItem test1");
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).delay(2000, TimeUnit.MILLISECONDS);
  }

  private Completable buildTest2() {
    return Completable.create(new CompletableOnSubscribe() {
      @Override
      public void subscribe(CompletableEmitter emitter) throws Exception {
        Logger.log("GetOrderItem test2");
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io());
  }

  private Completable buildTest3() {
    return Completable.create(new CompletableOnSubscribe() {
      @Override
      public void subscribe(CompletableEmitter emitter) throws Exception {
        Logger.log("GetOrderItem test3");
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io());
  }
}
