package app.core

import retrofit2.Retrofit

class RetrofitProvider(val retrofit: Retrofit)
