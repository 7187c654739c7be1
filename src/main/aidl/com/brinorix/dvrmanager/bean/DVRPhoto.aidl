package com.brinorix.dvrmanager.bean; parcelable DVRPhoto;
