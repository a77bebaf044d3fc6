@file:JvmName("SearchFragmentsKt")

package uk.co.jalvanor.jalvanor.View.Fragments

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
