@file:JvmName("ContactFragmentKt")

package uk.co.jalvanor.jalvanor.View.activity

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
