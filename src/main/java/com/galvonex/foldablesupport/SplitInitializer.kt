/*
 * Installs activity-embedding split rules at startup: create parses the main_split_config XML
 * resource into the shared RuleController, and no other initializer has to run first.
 */
package com.galvonex.foldablesupport

import android.content.Context
import androidx.startup.Initializer
import androidx.window.embedding.RuleController
import com.sjyl.yzj.R

class SplitInitializer : Initializer<RuleController> {

    override fun create(context: Context): RuleController {
        return RuleController.Companion.getInstance(context).apply {
            setRules(
                RuleController.parseRules(context, R.xml.main_split_config)
            )
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

}
