package app.service

import android.os.Binder

/**
 * Local binder of CommonService and VpnService. RemoteService's connector maps it back to the
 * service it holds, so it works only inside the service process.
 */
class ServiceBinder(@JvmField val service: ServiceLifecycle) : Binder()
