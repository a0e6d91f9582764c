/*
 * Holds the device list for the screen and runs the three device calls. Each method builds a new
 * request with its own listener and hands it to NetManager. The list arrives through the devices
 * LiveData, while logout and delete report only a Boolean to the caller's lambda. Every failure
 * shows the server's error message as a toast.
 */
package com.galvonex.account.safe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import base.AppContext
import app.util2.ToastUtils

class ManageDevicesViewModel : ViewModel() {
    /**
     * Private mutable source; the screen observes only the read-only devices view.
     */
    private val _devices = MutableLiveData<List<UserDeviceEntity>>()
    val devices: LiveData<List<UserDeviceEntity>> = _devices

    fun loadDevices() {
        val request = GetUserDevicesRequest(object  : Response.Listener<List<UserDeviceEntity>>() {
            override fun onSuccess(list: List<UserDeviceEntity>?) {

                // A null result keeps the previously published list; an empty one clears it.
                list?.let { _devices.value = it }

            }

            // On failure the last published list stays in place.
            override fun onFail(exception: NetworkException) {
                ToastUtils.showMessage(AppContext.get(), exception.errorMessage)
            }

        })
        NetManager.getInstance().sendRequest(request)
    }

    fun logoutDevice(deviceId:String, onSuccessListener:(Boolean) -> Unit) {
        val request = LogoutUserDeviceRequest(deviceId, object : Response.Listener<Void>(){
            override fun onSuccess(result: Void?) {
                onSuccessListener(true)
            }

            override fun onFail(exception: NetworkException) {
                // The callback runs with false before the toast. The Void result carries no data,
                // so success is signalled only by reaching onSuccess.
                onSuccessListener(false)
                ToastUtils.showMessage(AppContext.get(), exception.errorMessage)
            }
        })
        NetManager.getInstance().sendRequest(request)
    }

    fun deleteDevice(deviceId:String, onSuccessListener:(Boolean) -> Unit){

        val request = DeleteUserDeviceRequest(deviceId,object:Response.Listener<Void>(){
            override fun onSuccess(result: Void?) {
                onSuccessListener(true)
            }

            override fun onFail(exception: NetworkException) {
                // Same contract as logoutDevice: true on success, false before the error toast.
                onSuccessListener(false)
                ToastUtils.showMessage(AppContext.get(), exception.errorMessage)
            }
        })
        NetManager.getInstance().sendRequest(request)
    }
}
