// Stand-in for the Iterable SDK's inbox screen (com.iterable:iterableapi-ui, IterableInboxFragment),
// which no registry here serves. Iterable is a messaging host that cannot be reached here, so the
// inbox holds no messages: it shows an empty list.
package com.iterable.iterableapi.ui.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IterableInboxFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }
}
