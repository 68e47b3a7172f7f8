package com.dorvenia.sadakplay.external.dagger;

import android.content.Context;

import dagger.ObjectGraph;

/**
 * init is idempotent: the first context is kept and later calls are ignored.
 */
public class DaggerUtil {

  private static MainModule mainModule;
  private static ObjectGraph objectGraph;


  public synchronized static void init(Context context) {
    if(mainModule == null) {
      mainModule = new MainModule(context);
      objectGraph = ObjectGraph.create(mainModule);
    }
  }


  /**
   * Injects through the one graph built in init, so each singleton binding hands out one instance.
   */
  public static void inject(Object obj) {    
    objectGraph.inject(obj);  
  }
}
