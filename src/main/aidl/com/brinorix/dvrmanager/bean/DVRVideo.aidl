package com.brinorix.dvrmanager.bean; parcelable DVRVideo;
