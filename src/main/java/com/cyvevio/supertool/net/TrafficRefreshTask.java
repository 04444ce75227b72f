/*
 * Takes one sample, then reposts itself on the service's handler 2000 ms later; onStart starts
 * this chain and onDestroy removes it.
 */
package com.cyvevio.supertool.net;

final class TrafficRefreshTask
  implements Runnable
{
  final Traffic_Service service;

  TrafficRefreshTask(Traffic_Service service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    service.updateTraffic();
    service.trafficHandler.postDelayed(service.refreshTask, 2000L);
  }
}
