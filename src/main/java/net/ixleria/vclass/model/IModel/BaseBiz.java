/*
 * Gives each subclass a NetworkManager that is read from the VClassApp instance when the object is
 * constructed.
 */
package net.ixleria.vclass.model.IModel;

import net.ixleria.lib.net.NetworkManager;
import net.ixleria.vclass.VClassApp;

public class BaseBiz {
  protected NetworkManager mNetworkManager = VClassApp
      .getInstance()
      .getNetworkManager();
}
