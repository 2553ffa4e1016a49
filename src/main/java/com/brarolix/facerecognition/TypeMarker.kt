package com.brarolix.facerecognition

/// <summary>
/// Marker interface carrying a type parameter
/// </summary>
interface TypeMarker<T> {
    var debugEnabled1: Boolean
}
