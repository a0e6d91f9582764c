/*
 * Base class for fragments that inflate their view through a ViewBinding. Subclasses supply
 * inflateBinding; onCreateView keeps the result and returns its root, and onDestroyView clears it
 * so the binding does not outlive the view.
 */
package com.zennoria.meeting.call.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

/**
 * A fragment of the meeting screen whose view is a view binding.
 */
abstract class BindingFragment<VB : ViewBinding> : Fragment() {

    private var binding: VB? = null

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    /**
     * Throws if called before onCreateView or after onDestroyView, while the binding is null.
     */
    fun rootBinding(): VB = binding!!

    fun hostActivity(): FragmentActivity? = activity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateBinding(inflater, container).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
