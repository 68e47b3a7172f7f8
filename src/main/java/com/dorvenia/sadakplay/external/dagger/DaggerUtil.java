package com.dorvenia.sadakplay.external.dagger;

import android.content.Context;

import dagger.ObjectGraph;

/**
 * init is idempotent: the first context is kept and later calls are ignored.
 */
public class DaggerUtil {

  private static MainModule mainModule;


  public synchronized static void init(Context context) {
    if(mainModule == null) {
      mainModule = new MainModule(context);
    }
  }


  /**
   * Builds a new object graph from the shared module on every call.
   */
  public static void inject(Object obj) {    
    ObjectGraph.create(mainModule).inject(obj);  
  }
}
